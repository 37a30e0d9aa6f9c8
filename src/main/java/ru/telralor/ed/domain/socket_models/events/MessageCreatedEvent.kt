/*
 * Gson model of a newly created message; unlike the other events here, created_at is typed as
 * PollDate instead of String.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

import model.PollDate

data class MessageCreatedEvent(
    @SerializedName("content")
    val content: String?,
    @SerializedName("created_at")
    val createdAt: PollDate?,
    @SerializedName("created_by")
    val createdBy: Int?,
    @SerializedName("message_id")
    val messageId: Int?,
    @SerializedName("room_id")
    val roomId: Int?
)
