/*
 * Gives the same nested data and content JSON shape as MessagePostRequest, under a separate type.
 */
package ru.telralor.ed.domain.server_models.request.chats

import com.google.gson.annotations.SerializedName

data class MessageRequest(
    @SerializedName("data")
    val data: Data,
    ) {

    data class Data(
        @SerializedName("content")
        val content: String,
        )
}
