/*
 * Gson model of a client-activated event; keys mix snake_case created_at with camelCase userId.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

data class ClientActivatedEvent(
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("userId")
    val userId: Int?
)
