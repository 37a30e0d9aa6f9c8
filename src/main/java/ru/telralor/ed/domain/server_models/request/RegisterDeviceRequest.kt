/*
 * Holds three required strings. Gson writes them under snake_case keys that differ from the
 * camelCase property names.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class RegisterDeviceRequest(
    @SerializedName("software_id")
    val softwareId: String,
    @SerializedName("device_type")
    val deviceType: String,
    @SerializedName("software_statement")
    val softwareStatement: String
)
