/*
 * Gson maps the address settings payload onto these classes: one wrapper holding a Data object
 * with the notification push toggles and a userPlaceId.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AddressSettingsResponse (
        @SerializedName("data") val data: Data?
) {
    /**
     * Every field is nullable, so a key missing from the JSON arrives as null rather than false or
     * 0. Callers must tell null apart from false. Some property names differ from their JSON keys
     * (enableChatPush becomes enableChatsPush), so renaming must leave the SerializedName strings
     * unchanged.
     */
    data class Data(
            @SerializedName("enableCountersPush") val enableCountersPush: Boolean?,
            @SerializedName("enableMeetingPush") val enableMeetingPush: Boolean?,
            @SerializedName("enableNewsPush") val enableNewsPush: Boolean?,
            @SerializedName("enablePaymentsPush") val enablePaymentsPush: Boolean?,
            @SerializedName("enablePollsPush") val enablePollsPush: Boolean?,
            @SerializedName("enableRequestPush") val enableRequestPush: Boolean?,
            @SerializedName("enableEDNewsPush") val enableEdNewsPush: Boolean?,

            @SerializedName("enableChatPush") val enableChatsPush: Boolean?,
            @SerializedName("enableGroupChatPush") val enableGroupChatsPush: Boolean?,

	    @SerializedName("enableAnnouncementsPush") val enableAnnouncementsPush: Boolean?,

	    @SerializedName("userPlaceId") val userPlaceId: Int?
    )
}
