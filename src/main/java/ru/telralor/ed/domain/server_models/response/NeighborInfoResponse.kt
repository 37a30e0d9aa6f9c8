/*
 * Gson-mapped neighbor profile: Data holds contact fields, full and short address lists, avatar
 * link, messaging opt-out and unoms, all nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class NeighborInfoResponse(
    @SerializedName("data") val data: Data?
) {
    data class Data(
        @SerializedName("addresses") val addresses: List<String?>?,
        @SerializedName("shortAddresses") val shortAddresses: List<String?>?,
        @SerializedName("avatarLink") val avatarLink: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("guid") val guid: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("nickName") val nickName: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("disableMessages") val disableMessages: Boolean?,
        @SerializedName("unoms") val unoms: List<Int?>?,
        @SerializedName("birthday") val birthday: String?,
    )
}
