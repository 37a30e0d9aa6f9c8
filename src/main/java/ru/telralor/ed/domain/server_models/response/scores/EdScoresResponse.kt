/*
 * Gson reads a single nullable integer score from the JSON data key.
 */
package ru.telralor.ed.domain.server_models.response.scores

import com.google.gson.annotations.SerializedName

data class EdScoresResponse(
    @SerializedName("data")
    val data: Int?
)
