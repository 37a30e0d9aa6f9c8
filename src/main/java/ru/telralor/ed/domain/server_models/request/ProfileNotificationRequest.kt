/*
 * Gson request body of eleven optional Boolean switches, each written under a JSON key spelled the
 * same as its property.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller can pass only the switches it wants to change. Under
 * Gson's default settings, null fields are left out of the JSON entirely.
 */
data class ProfileNotificationRequest(
    @SerializedName("disableMessages")
    val disableMessages: Boolean? = null,
    @SerializedName("isPollEmail")
    val isPollEmail: Boolean? = null,
    @SerializedName("isPollPush")
    val isPollPush: Boolean? = null,
    @SerializedName("isPollSms")
    val isPollSms: Boolean? = null,
    @SerializedName("isRequestEmail")
    val isRequestEmail: Boolean? = null,
    @SerializedName("isRequestPush")
    val isRequestPush: Boolean? = null,
    @SerializedName("isRequestSms")
    val isRequestSms: Boolean? = null,
    @SerializedName("isShowEmail")
    val isShowEmail: Boolean? = null,
    @SerializedName("isShowName")
    val isShowName: Boolean? = null,
    @SerializedName("isShowTelephone")
    val isShowTelephone: Boolean? = null,
    @SerializedName("isShowBirthday")
    val isShowBirthday: Boolean? = null
)
