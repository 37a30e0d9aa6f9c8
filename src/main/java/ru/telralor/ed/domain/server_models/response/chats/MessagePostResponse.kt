/*
 * Gson reads the server's reply to a sent message: a "data" object with the message id, its
 * content, the sender's chat id and the creation time.
 */
package ru.telralor.ed.domain.server_models.response.chats

import com.google.gson.annotations.SerializedName
import model.PollDate

/** Ответ на отправку сообщения  */

data class MessagePostResponse(
    @SerializedName("data")
    val data: Data?
) {

    data class Data(
        @SerializedName("messageId")
        val messageId: Int?,
        @SerializedName("content")
        val content: String?,
        @SerializedName("chatSenderId")
        val chatSenderId: Int?,
        @SerializedName("createdAt")
        val createdAt: PollDate?
    )
}
