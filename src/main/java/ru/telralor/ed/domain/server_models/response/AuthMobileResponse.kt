/*
 * Gson model of a reply whose data object holds a single token string.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AuthMobileResponse(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("token")
        val token: String
    )
}
