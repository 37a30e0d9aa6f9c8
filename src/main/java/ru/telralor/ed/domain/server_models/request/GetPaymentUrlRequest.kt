/*
 * JSON body for requesting a payment URL, serialized under keys that match the field names.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class GetPaymentUrlRequest(
    @SerializedName("amount")
    val amount: Double?,

    @SerializedName("needIns")
    val needIns: Int,

    @SerializedName("uin")
    val uin: String?
) {
    companion object {
        /**
         * Passes its arguments unchanged to the constructor.
         */
        fun create(amount: Double?, needIns: Int, uin: String?) : GetPaymentUrlRequest {
            return GetPaymentUrlRequest(amount, needIns, uin)
        }
    }
}
