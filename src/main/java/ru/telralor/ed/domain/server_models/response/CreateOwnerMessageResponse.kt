/*
 * Holds a reply's string data, which Gson may still leave null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class CreateOwnerMessageResponse(
    @SerializedName("data")
    val data: String,
)
