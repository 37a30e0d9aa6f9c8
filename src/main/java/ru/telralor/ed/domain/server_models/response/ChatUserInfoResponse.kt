/*
 * Gson maps a chat user reply whose data object carries chat, organisation and personal
 * identifiers plus a type and unom.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ChatUserInfoResponse(
    @SerializedName("data")
    val data: Data?
) {
    /**
     * Every field is nullable, so callers must handle keys the reply leaves out.
     */
    data class Data(
        @SerializedName("chatUserId")
        val chatUserId: Int?,
        @SerializedName("orgId")
        val orgId: Int?,
        @SerializedName("personalId")
        val personalId: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("unom")
        val unom: Int?
    )
}
