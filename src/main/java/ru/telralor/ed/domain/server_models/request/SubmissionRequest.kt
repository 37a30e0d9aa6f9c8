/*
 * Holds a nullable userPlaceId integer plus title, text and email strings, each sent under a JSON
 * key of the same name.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class SubmissionRequest(
    @SerializedName("userPlaceId")
    val userPlaceId: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("email")
    val email: String?
)
