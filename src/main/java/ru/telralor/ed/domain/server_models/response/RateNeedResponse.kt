/*
 * Gson reads the top-level JSON "data" boolean into isNeed.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class RateNeedResponse(
    @SerializedName("data")
    val isNeed: Boolean
)
