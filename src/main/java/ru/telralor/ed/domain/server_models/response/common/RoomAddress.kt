/*
 * Gson model of an address string and a flat string, both nullable.
 */
package ru.telralor.ed.domain.server_models.response.common

import com.google.gson.annotations.SerializedName

data class RoomAddress(
    @SerializedName("address")
    val address: String?,
    @SerializedName("flat")
    val flat: String?
)
