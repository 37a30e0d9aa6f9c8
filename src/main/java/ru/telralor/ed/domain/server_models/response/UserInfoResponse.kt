/*
 * Holds a Gson-parsed user response whose data block collects addresses, car numbers, settings,
 * user details and two referral codes. Every field is nullable, so missing JSON keys yield null
 * rather than a parse failure.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.domain.server_models.response.common.Settings
import ru.telralor.ed.domain.server_models.response.common.User

data class UserInfoResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("addresses")
        val addresses: List<ru.telralor.ed.domain.server_models.response.common.AddressResponse>?,
        @SerializedName("carNumbers")
        val carNumbers: List<String>?,
        @SerializedName("settings")
        val settings: Settings?,
        @SerializedName("user")
        val user: User?,
        @SerializedName("codeByWhomWasInvited")
        val codeByWhomWasInvited: String?,
        @SerializedName("referralCode")
        val referralCode: String?
    )
}
