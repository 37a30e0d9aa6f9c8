/*
 * Gson maps a read-room reply whose "data" object carries the chat user id, an ok flag and the
 * room id, all nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ReadRoomResponse(
    @SerializedName("data")
    val data: Data?
){
    data class Data(

            @SerializedName("chatUserId")
            val chatUserId: Int?,
            @SerializedName("ok")
            val ok: Boolean?,
            @SerializedName("roomId")
            val roomId: Int?
    )
}
