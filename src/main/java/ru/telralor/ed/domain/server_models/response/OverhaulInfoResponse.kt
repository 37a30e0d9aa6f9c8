/*
 * Gson target for a "data" array of entries, each holding a "works" list; every list, element and
 * field is nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

class OverhaulInfoResponse(
    @SerializedName("data")
    val data: List<Data?>?,
) {
    data class Data(
        @SerializedName("works")
        val works: List<Work?>?
    ) {
        /**
         * Start and end are kept as raw strings; no parsing happens here.
         */
        data class Work(
            @SerializedName("name")
            val name: String?,
            @SerializedName("startWork")
            val startWork: String?,
            @SerializedName("endWork")
            val endWork: String?,
        )
    }
}
