/*
 * Gson model of a reply whose data object holds an id and an ok flag; each may be null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class DeleteRoomResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("ok")
        val ok: Boolean?
    )
}
