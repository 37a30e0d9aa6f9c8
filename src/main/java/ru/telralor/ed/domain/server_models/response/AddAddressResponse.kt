/*
 * Holds the nullable string Gson reads from the response's data key.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AddAddressResponse(
        @SerializedName("data")
        val data: String?)
