/*
 * Gson reads the promo code reply as the text under the JSON data key.
 */
package ru.telralor.ed.domain.server_models.response.scores

import com.google.gson.annotations.SerializedName

data class PostPromoCodeResponse(
    @SerializedName("data")
    val data: String
)
