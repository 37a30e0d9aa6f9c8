/*
 * Gson request body that carries one nullable car number under the JSON key "number".
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class AddCarNumberRequest(
    @SerializedName("number")
    val number: String?
)
