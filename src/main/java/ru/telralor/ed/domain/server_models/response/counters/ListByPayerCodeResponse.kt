/*
 * Holds a server response that Gson fills from JSON: a nullable list of Data entries, each
 * carrying flat, fls, phone and userPlaceId values plus active and inactive CounterResponse lists
 * and an AddressCounterResponse.
 */
package ru.telralor.ed.domain.server_models.response.counters

import com.google.gson.annotations.SerializedName

data class ListByPayerCodeResponse(
    @SerializedName("data")
    val data: List<Data>?,
) {
    /**
     * Counters arrive already split into two lists, so callers read activeCounters and
     * inactiveCounters instead of filtering one list.
     */
    data class Data(
        @SerializedName("flat")
        val flat: String?,
        @SerializedName("fls")
        val fls: String?,
        @SerializedName("mesCounterNumber")
        val mesCounterNumber: String?,
        @SerializedName("mesFls")
        val mesFls: String?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("userPlaceId")
        val userPlaceId: Int?,
        @SerializedName("activeCounters")
        val activeCounters: List<CounterResponse>?,
        @SerializedName("inactiveCounters")
        val inactiveCounters: List<CounterResponse>?,
        @SerializedName("address")
        val address: AddressCounterResponse?
    )
}
