package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/** Reply of the OAuth token endpoint (sps/oauth/te). */
data class TokenResponse(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("id_token")
    val idToken: String?,
    @SerializedName("token_type")
    val tokenType: String?,
    @SerializedName("expires_in")
    val expiresIn: Long?
)
