/*
 * Gson model wrapping one nullable string in data, with no other fields to parse.
 */
package ru.telralor.ed.domain.server_models.response.payment

import com.google.gson.annotations.SerializedName

data class ElectricityPaymentUrlResponse(
    @SerializedName("data")
    val data: String?
)
