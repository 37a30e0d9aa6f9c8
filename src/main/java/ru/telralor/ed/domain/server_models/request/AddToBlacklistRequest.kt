/*
 * Gson request body that nests the user to blacklist inside a "data" wrapper object.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class AddToBlacklistRequest(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("blacklistUser")
        val blacklistUser: String?
    )
}
