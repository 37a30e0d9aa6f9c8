/*
 * Pairs a token string with a type string, and either may be null.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class SavePushTokenRequest(
    @SerializedName("token")
    val token: String?,
    @SerializedName("type")
    val type: String?
)
