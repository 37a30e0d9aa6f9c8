/*
 * Wraps a single code string, which Gson serializes under the key code.
 */
package ru.telralor.ed.domain.server_models.request.scores

import com.google.gson.annotations.SerializedName

data class PromoCodeRequest(
        @SerializedName("code")
        val code: String
)
