package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/**
 * An error body with an "error" (or "message") text.
 */
data class ErrorResponse(
    @SerializedName("messageCode")
    val messageCode: String? = null,
    @SerializedName(value = "message", alternate = ["error"])
    val message: String? = null
)
