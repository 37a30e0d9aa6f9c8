/*
 * Gson reads the captcha check's data field straight into a nullable validity flag.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class CheckCaptchaResponse(
    @SerializedName("data")
    val isValid: Boolean?
)
