/*
 * Wraps a data object that carries a phone string and a message string, each of which may be null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class PhoneResponse(
    @SerializedName("data") val data: PhoneOrMessage?
) {
    data class PhoneOrMessage(
        @SerializedName("phone") val phone: String?,
        @SerializedName("message") val message: String?
    )
}
