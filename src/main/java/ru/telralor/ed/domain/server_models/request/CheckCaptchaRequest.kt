/*
 * Request body that sends the user's captcha answer as "captchaText".
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class CheckCaptchaRequest(
    @SerializedName("captchaText")
    val captchaText: String?
)
