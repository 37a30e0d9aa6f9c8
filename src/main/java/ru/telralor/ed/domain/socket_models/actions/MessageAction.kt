/*
 * Gson-mapped envelope for sending a chat message: create puts the text and room id in a Message,
 * tags it with an action inside Data, and wraps that under a top-level data key.
 */
package ru.telralor.ed.domain.socket_models.actions

import com.google.gson.annotations.SerializedName

data class MessageAction(
    @SerializedName("data")
    val data: Data?
) {
    companion object {
        /**
         * The action is always CHAT_MESSAGE, so create("hi", 5) serializes to
         * {"data":{"action":"CHAT_MESSAGE","data":{"content":"hi","room_id":5}}}.
         */
        fun create(content: String, roomId: Int): MessageAction {
            return MessageAction(
                Data(
                    action = "CHAT_MESSAGE",
                    Data.Message(content, roomId)
                )
            )
        }
    }

    data class Data(
        @SerializedName("action")
        val action: String?,
        @SerializedName("data")
        val data: Message?
    ) {
        data class Message(
            @SerializedName("content")
            val content: String?,
            @SerializedName("room_id")
            val roomId: Int?
        ) {
            // The payload prints itself as "Data", the same as its enclosing type
            override fun toString(): String = "Data(content=$content, roomId=$roomId)"
        }
    }
}
