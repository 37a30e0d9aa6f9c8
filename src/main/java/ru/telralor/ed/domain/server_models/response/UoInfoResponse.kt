/*
 * Holds a Gson-parsed response whose "data" object maps integer keys to UoInfo records, each
 * carrying contact and registration strings and an optional nested DispatchingServiceInfo. Every
 * field is nullable, so a key missing from the JSON leaves that field null instead of failing the
 * parse.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

class UoInfoResponse(
    @SerializedName("data")
    val data: Map<Int, UoInfo>?
) {
    data class UoInfo(
        @SerializedName("shortName")
        val shortName: String?,
        @SerializedName("address")
        val address: String?,
        @SerializedName("chiefName")
        val chiefName: String?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("inn")
        val inn: String?,
        @SerializedName("ogrn")
        val ogrn: String?,
        @SerializedName("dispatchingServiceInfo")
        val dispatchingServiceInfo: DispatchingServiceInfo?
    ) {
        /**
         * The dispatching service's details sit in their own nested object, and phone and phone24
         * are read as two separate strings.
         */
        data class DispatchingServiceInfo(
            @SerializedName("name")
            val name: String?,
            @SerializedName("address")
            val address: String?,
            @SerializedName("phone")
            val phone: String?,
            @SerializedName("phone24")
            val phone24: String?,
        )
    }
}
