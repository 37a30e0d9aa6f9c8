/*
 * Gson model of a charge response whose single nullable Data object carries an id, a Float amount
 * and a userPlaceId.
 */
package ru.telralor.ed.domain.server_models.response.payment

import com.google.gson.annotations.SerializedName

data class ElectricityChargeResponse(
    @SerializedName("data")
    val data: Data?,
) {
    class Data(
        @SerializedName("id")
        val id: String?,
        @SerializedName("amount")
        val amount: Float?,
        @SerializedName("userPlaceId")
        val userPlaceId: Int?
    )
}
