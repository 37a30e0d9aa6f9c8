/*
 * Gson fills these classes from the scores summary JSON; the keys say points and the properties
 * say scores, so only the SerializedName values must match the server.
 */
package ru.telralor.ed.domain.server_models.response.scores

import com.google.gson.annotations.SerializedName

data class AllScoresResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("allPoints")
        val allScores: Int?,
        @SerializedName("currentPoints")
        val currentScores: Int?,
        @SerializedName("spentPoints")
        val spentScores: Int?
    )
}
