/*
 * Gson maps a blacklist-removal reply whose "data" object carries integer removedUser and sender
 * values, both nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class DeleteFromBlacklistResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("removedUser")
        val removedUser: Int?,
        @SerializedName("sender")
        val sender: Int?
    )
}
