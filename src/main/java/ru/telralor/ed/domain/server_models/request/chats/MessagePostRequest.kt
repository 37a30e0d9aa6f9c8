/*
 * Wraps message text in a nested object, giving JSON shaped as {"data":{"content":...}}.
 */
package ru.telralor.ed.domain.server_models.request.chats

import com.google.gson.annotations.SerializedName

data class MessagePostRequest(
    @SerializedName("data")
    val data: Data,
) {
    data class Data(
        @SerializedName("content")
        val content: String,
    )
}
