/*
 * Gson model of a read receipt; readAt is typed PollDate while created_at stays a String.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

import model.PollDate

data class MessagesReadEvent(
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("readAt")
    val readAt: PollDate?,
    @SerializedName("roomId")
    val roomId: Int?,
    @SerializedName("userId")
    val userId: Int?
)
