/*
 * Gson maps the response's "data" value straight into url, a nullable string.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class PaymentUrlResponse(
    @SerializedName("data")
    val url: String?,
)
