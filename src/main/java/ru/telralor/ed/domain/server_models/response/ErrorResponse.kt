package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/** An error body of the form {"error": "...", "code": "..."}. */
data class ErrorResponse(
    @SerializedName("code")
    val messageCode: String? = null,
    @SerializedName(value = "error", alternate = ["message"])
    val message: String? = null
) {
    val code: String? get() = messageCode
}
