/*
 * Gson model of id-and-name items; Gson can still leave data null, and an absent id as 0, when
 * keys are missing.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ServicesListResponse(
    @SerializedName("data")
    val data: List<Item>
) {
    data class Item(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String?
    )
}
