/*
 * Gson-mapped shape of a counters reply: a list of places, each with an address and its active
 * counters, whose readings are listed per period. Every field is nullable, so keys missing from
 * the JSON leave nulls.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/**
 * data stays null when the reply lacks the key, so callers must check it before iterating.
 */
data class CountersInfoResponse(
    @SerializedName("data")
    val data: List<Data>?
) {
    data class Data(
        @SerializedName("userPlaceId")
        val userPlaceId: Int?,
        @SerializedName("fls")
        val fls: String?,
        @SerializedName("mesFls")
        val mesFls: String?,
        @SerializedName("mesCounterNumber")
        val mesCounterNumber: String?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("flat")
        val flat: String?,
        @SerializedName("address")
        val address: Address?,
        @SerializedName("activeCounters")
        val activeCounters: List<ActiveCounters>?
    ) {
        data class Address(
            @SerializedName("street")
            val userPlaceId: String?,
            @SerializedName("house")
            val house: String?,
            @SerializedName("flat")
            val flat: String?,
            @SerializedName("okrug")
            val okrug: String?,
            @SerializedName("district")
            val district: String?,
            @SerializedName("unom")
            val unom: Int?
        )

        /**
         * checkIndication and endDate are typed Any?, so Gson fills them with whatever JSON shape
         * arrives, such as a String, Double, map or list.
         */
        data class ActiveCounters(
            @SerializedName("counterId")
            val counterId: Long?,
            @SerializedName("typeName")
            val typeName: CounterType?,
            @SerializedName("num")
            val num: String?,
            @SerializedName("checkUpDate")
            val checkUpDate: String?,
            @SerializedName("indications")
            val indications: List<Indication>?,
            @SerializedName("checkIndication")
            val checkIndication: Any?,
            @SerializedName("endDate")
            val endDate: Any?
        ) {
            /**
             * indication is parsed as a Double, so integer JSON numbers such as 5 arrive as 5.0.
             */
            data class Indication(
                @SerializedName("period")
                val period: String?,
                @SerializedName("indication")
                val indication: Double?
            )
        }
    }

    /**
     * Gson maps the JSON strings "ХВС" and "ГВС" to COLD and HOT, and any other string gives a
     * null typeName.
     */
    enum class CounterType {
        @SerializedName("ХВС")
        COLD,

        @SerializedName("ГВС")
        HOT
    }
}
