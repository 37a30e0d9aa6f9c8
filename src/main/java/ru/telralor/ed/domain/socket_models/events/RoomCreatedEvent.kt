/*
 * Gson model of a socket event carrying a room id, the creator's id, member ids and a creation
 * time kept as a raw string; every field is nullable.
 */
package ru.telralor.ed.domain.socket_models.events

import com.google.gson.annotations.SerializedName

data class RoomCreatedEvent(
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("createdBy")
    val createdBy: Int?,
    @SerializedName("memberIds")
    val memberIds: List<Int>?,
    @SerializedName("roomId")
    val roomId: Int?
)
