/*
 * Gson maps the scores history JSON into a nullable list of entries, each with a PollDate
 * timestamp, a points amount and a description.
 */
package ru.telralor.ed.domain.server_models.response.scores

import com.google.gson.annotations.SerializedName
import model.PollDate

data class ScoresHistoryResponse(
    @SerializedName("data")
    val data: List<Data>?
) {
    data class Data(
        @SerializedName("createdAt")
        val createdAt: PollDate?,
        @SerializedName("points")
        val scores: Int?,
        @SerializedName("description")
        val description: String?
    )
}
