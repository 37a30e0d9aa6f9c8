/*
 * Gson model of an OAuth error body that maps the snake_case error_description key to camelCase.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class OauthErrorResponse(
    @SerializedName("error")
    val error: String?,
    @SerializedName("error_description")
    val errorDescription: String?
)
