/*
 * Gson model of a list of matches, each an address string with a unom number; every field may be
 * null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class SearchStreetResponse(
    @SerializedName("data")
    val data: List<Data>?
) {
    data class Data(
        @SerializedName("address")
        val address: String?,
        @SerializedName("unom")
        val unom: Long?
    )
}
