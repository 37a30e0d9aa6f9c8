/*
 * Gson-mapped envelope for marking a room's messages as read: create puts the timestamp and room
 * id in a ReadInfo and wraps it in an action-tagged Data under a top-level data key.
 */
package ru.telralor.ed.domain.socket_models.actions

import com.google.gson.annotations.SerializedName

data class ReadMessageAction(
    @SerializedName("data")
    val data: Data?
) {
    companion object {
        /**
         * The action is always READ_MESSAGE, and readAt is passed through as a plain String
         * without parsing or format checks.
         */
        fun create(readAt: String, roomId: Int): ReadMessageAction {
            return ReadMessageAction(
                Data(
                    action = "READ_MESSAGE",
                    Data.ReadInfo(readAt, roomId)
                )
            )
        }
    }

    data class Data(
        @SerializedName("action")
        val action: String?,
        @SerializedName("data")
        val data: ReadInfo?
    ) {
        data class ReadInfo(
            @SerializedName("read_at")
            val readAt: String?,
            @SerializedName("room_id")
            val roomId: Int?
        ) {
            // The payload prints itself as "Data", the same as its enclosing type
            override fun toString(): String = "Data(readAt=$readAt, roomId=$roomId)"
        }
    }
}
