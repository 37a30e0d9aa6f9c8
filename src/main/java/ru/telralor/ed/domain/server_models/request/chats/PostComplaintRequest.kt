/*
 * Nests a complaint's reason text and integer reason type under data, serialized as "reason" and
 * "reason_type".
 */
package ru.telralor.ed.domain.server_models.request.chats

import com.google.gson.annotations.SerializedName

data class PostComplaintRequest(
    @SerializedName("data") val data: Data
){
    data class Data(
        @SerializedName("reason") val reason: String,
        @SerializedName("reason_type") val reasonType: Int,
    )
}
