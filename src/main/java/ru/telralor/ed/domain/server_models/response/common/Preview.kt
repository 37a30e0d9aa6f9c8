/*
 * Gson model pairing a nullable id with an original string.
 */
package ru.telralor.ed.domain.server_models.response.common

import com.google.gson.annotations.SerializedName

data class Preview(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("original")
    val original: String?
)
