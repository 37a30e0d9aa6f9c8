/*
 * Gson maps the JSON reply to room creation onto nested data classes: Data is read from the "data"
 * key, and each roomMembers entry becomes a RoomMember.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class CreateRoomResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("roomId")
        val roomId: Int?,
        @SerializedName("roomMembers")
        val roomMembers: List<RoomMember>?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("unom")
        val unom: Int?
    ) {
        data class RoomMember(
            @SerializedName("chatUserId")
            val chatUserId: Int?,
            @SerializedName("deleded")
            val deleded: Boolean?,
            @SerializedName("messageReadTime")
            val messageReadTime: String?
        )
    }
}
