/*
 * Gson model of a socket event naming the sender and the blacklistUser id, with a raw-string
 * creation time; all nullable.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

data class UserBlockEvent(
    @SerializedName("blacklistUser")
    val blacklistUser: Int?,
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("sender")
    val sender: Int?
)
