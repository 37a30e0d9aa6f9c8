/*
 * The count payload arrives as a nullable String, so callers must convert it themselves.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class NeighborsCountResponse(
    @SerializedName("data") val data: String?
)
