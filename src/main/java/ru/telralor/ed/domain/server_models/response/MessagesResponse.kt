/*
 * Gson-mapped chat response: a Data payload pairs a room id with its messages, each holding
 * sender, content, timestamps, complaint count and status.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import model.PollDate
import legal.MessageStatus

data class MessagesResponse(
    @SerializedName("data") val data: Data?
) {
    data class Data(
        @SerializedName("messages") val messages: List<Message?>?,
        @SerializedName("roomId") val roomId: Int?
    ) {
        data class Message(
            @SerializedName("chatSenderId") val chatSenderId: Int?,
            @SerializedName("content") val content: String?,
            @SerializedName("createdAt") val createdAt: PollDate?,
            @SerializedName("messageId") val messageId: Long?,
            @SerializedName("complaintsCount") val complaintsCount: Long?,
            @SerializedName("deletedAt") val deletedAt: PollDate?,
            @SerializedName("blockedAt") val blockedAt: PollDate?,
            @SerializedName("status") val status: MessageStatus?,
        )
    }
}
