/*
 * Carries the body of a submission request, which Gson turns into JSON under the keys given by
 * each SerializedName annotation.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable; whether a null field is written as JSON null or left out depends on how
 * the Gson instance is set up.
 */
data class MosruSubmissionRequest(
    @SerializedName("email") val email: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("userPlaceId") val userPlaceId: Int?,
    @SerializedName("addressedBefore") val addressedBefore: String?,
    @SerializedName("captcha") val captcha: String?,
    @SerializedName("files") val files: List<String>?,
    @SerializedName("message") val message: String?,
    @SerializedName("recipientId") val recipientId: Int?,
    @SerializedName("theme") val theme: String?
)
