/*
 * Holds a Gson-parsed house lookup result: a list of entries, each pairing general house data with
 * a separate room-count record. Every value is nullable, and values such as floors, areas and
 * counts arrive as strings, so callers must parse them.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

class HouseInfoResponse(
    @SerializedName("data") val data: List<Data>?,

    ) {

    data class Data(
        @SerializedName("houseInfo") val houseInfo: HouseInfo?,

        @SerializedName("btiInfo") val btiInfo: BtiInfo?,

        ) {

        /**
         * unom is the only field read as a number; every other field is kept as the string the
         * server sends.
         */
        data class HouseInfo(
            @SerializedName("unom") val unom: Int?,
            @SerializedName("address") val address: String?,
            @SerializedName("buildYear") val buildYear: String?,
            @SerializedName("minFloor") val minFloor: String?,
            @SerializedName("maxFloor") val maxFloor: String?,
            @SerializedName("projectSeries") val projectSeries: String?,
            @SerializedName("numberOfEntrances") val numberOfEntrances: String?,
            @SerializedName("numberOfElevators") val numberOfElevators: String?,
            @SerializedName("numberOfFlats") val numberOfFlats: String?,
            @SerializedName("totalArea") val totalArea: String?,
            @SerializedName("totalAreaLive") val totalAreaLive: String?,
            @SerializedName("totalAreaNonLive") val totalAreaNonLive: String?,
            @SerializedName("cadastralNumber") val cadastralNumber: String?
        )


        /**
         * This is a separate object because the JSON nests the count under btiInfo, beside
         * houseInfo.
         */
        data class BtiInfo(
            @SerializedName("countLivingRoom") val countLivingRoom: String?
        )

    }

}
