/*
 * Gson reads complaint reasons from a "data" wrapper into a list of entries.
 */
package ru.telralor.ed.domain.server_models.response.chats

import com.google.gson.annotations.SerializedName

/**  Причины для жалобы  */

data class ComplaintReasonsResponse(
    @SerializedName("data")
    val data: Data?
) {

    data class Data (
        @SerializedName("reasons")
        val reasons: List<Reason>,
    ) {

        /**
         * Each entry pairs a numeric type, read from the JSON key reason_type, with the reason
         * text.
         */
        data class Reason(
            @SerializedName("reason_type")
            val reasonType: Int?,
            @SerializedName("reason")
            val reason: String?,
        )
    }
}
