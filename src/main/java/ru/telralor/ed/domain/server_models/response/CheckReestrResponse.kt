/*
 * Gson reads a reestr check reply whose data field is a nullable boolean.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class CheckReestrResponse (
    @SerializedName("data")
    val data: Boolean?,
)
