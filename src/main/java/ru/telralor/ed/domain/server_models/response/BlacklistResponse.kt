/*
 * Gson reads a blacklist reply that nests a list of integer entries under data.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class BlacklistResponse(
    @SerializedName("data")
    val data: Data?
) {
    /**
     * Both the list and each of its entries may be null.
     */
    data class Data(
        @SerializedName("blacklist")
        val blacklist: List<Int?>?
    )
}
