/*
 * Gson target for one payment's details: a nullable "data" object with amounts, a period, a pay
 * flag and a nested address. Amounts are nullable Ints, so absent keys stay null rather than zero.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class PaymentDetailResponse(
    @SerializedName("data")
    val data: Data?,
) {
    data class Data(
        @SerializedName("address")
        val address: Address?,
        @SerializedName("all")
        val all: Int?,
        @SerializedName("insur")
        val insur: Int?,
        @SerializedName("pay_flag")
        val pay_flag: Boolean?,
        @SerializedName("period")
        val period: String?,
        @SerializedName("total")
        val total: Int?,
        @SerializedName("type")
        val type: Int?,
        @SerializedName("uin")
        val uin: String?,
    )

    /**
     * Gson matches on the SerializedName values, so Kotlin property names can differ from the JSON
     * keys, as flatNum and address do.
     */
    data class Address(
        @SerializedName("flat_num")
        val flatNum: String?,
        @SerializedName("house_corp")
        val address: String?,
        @SerializedName("house_dop")
        val houseDop: Int?,
        @SerializedName("house_num")
        val houseNum: Int?,
        @SerializedName("street")
        val street: Int?,
    )
}
