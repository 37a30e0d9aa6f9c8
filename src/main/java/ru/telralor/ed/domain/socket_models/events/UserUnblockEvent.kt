/*
 * Gson model of a socket event naming the sender and the removedUser id, with a raw-string
 * creation time; all nullable.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

data class UserUnblockEvent(
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("removedUser")
    val removedUser: Int?,
    @SerializedName("sender")
    val sender: Int?
)
