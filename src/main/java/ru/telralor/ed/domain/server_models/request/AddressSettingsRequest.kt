/*
 * Gson request body of push notification toggles for each kind of event; every flag is nullable,
 * and Gson leaves null fields out of the JSON unless serializeNulls is enabled.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class AddressSettingsRequest(
    @SerializedName("enableRequestPush")
    val enableRequestPush: Boolean? = null,
    @SerializedName("enablePollsPush")
    val enablePollsPush: Boolean? = null,
    @SerializedName("enableMeetingPush")
    val enableMeetingPush: Boolean? = null,
    @SerializedName("enableNewsPush")
    val enableNewsPush: Boolean? = null,
    @SerializedName("enableCountersPush")
    val enableCountersPush: Boolean? = null,
    @SerializedName("enablePaymentsPush")
    val enablePaymentsPush: Boolean? = null,
    @SerializedName("enableEDNewsPush")
    val enableEdNewsPush: Boolean? = null,
    @SerializedName("enableChatPush")
    val enableChatsPush: Boolean?,
    @SerializedName("enableGroupChatPush")
    val enableGroupChatsPush: Boolean?,
    @SerializedName("enableAnnouncementsPush")
    val enableAnnouncementsPush: Boolean?
)
