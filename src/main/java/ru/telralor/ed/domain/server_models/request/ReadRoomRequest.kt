/*
 * Wraps a single optional readAt string inside a nested data object in the JSON body.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class ReadRoomRequest(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("readAt")
        val readAt: String?
    )
}
