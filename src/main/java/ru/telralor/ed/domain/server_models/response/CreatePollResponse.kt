/*
 * Holds a reply's nullable integer data field, parsed by Gson.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class CreatePollResponse(
    @SerializedName("data")
    val data: Int?
)
