/*
 * Gson model for a response whose data holds two nullable strings: admin instructions and admin
 * requirements.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AdministrationCredentialsResponse(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("adminInstructions")
        val adminInstructions: String?,
        @SerializedName("adminRequirements")
        val adminRequirements: String?
    )
}
