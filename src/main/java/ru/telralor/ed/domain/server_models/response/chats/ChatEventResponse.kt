/*
 * Gson reads an event reply: a top-level "data" object holds the event name and an inner "data"
 * payload kept as a raw JsonElement.
 */
package ru.telralor.ed.domain.server_models.response.chats

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**   Модель для ответа при получении ивента  */

data class ChatEventResponse(
    @SerializedName("data")
    val data: Data?
) {

    data class Data(
        @SerializedName("data")
        val data: JsonElement?,
        @SerializedName("event")
        val event: String?,
    )
}
