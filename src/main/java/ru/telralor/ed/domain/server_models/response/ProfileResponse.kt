/*
 * Maps a profile reply whose name keys are capitalized, FirstName, LastName and MiddleName, while
 * guid and mobile are lower-case. Every field is nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("FirstName") val firstName: String?,
    @SerializedName("guid") val guid: String?,
    @SerializedName("LastName") val lastName: String?,
    @SerializedName("MiddleName") val middleName: String?,
    @SerializedName("mobile") val mobile: String?
)
