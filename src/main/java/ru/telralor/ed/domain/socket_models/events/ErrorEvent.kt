/*
 * Gson model of an error event: a list of errors, each pairing an event name with Data that holds
 * a message and its creation time.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

data class ErrorEvent(
    @SerializedName("errors")
    val errors: List<Error>?
) {
    data class Error(
        @SerializedName("data")
        val `data`: Data?,
        @SerializedName("event")
        val event: String?
    ) {
        data class Data(
            @SerializedName("created_at")
            val createdAt: String?,
            @SerializedName("message")
            val message: String?
        )
    }
}
