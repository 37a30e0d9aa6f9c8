/*
 * Gson maps a settings JSON object onto these properties by their @SerializedName keys. Every
 * property is nullable, so a key missing from the response leaves null. Polls and Requests are
 * nested objects with the same email, push and sms flags.
 */
package ru.telralor.ed.domain.server_models.response.common

import com.google.gson.annotations.SerializedName

data class Settings(
    @SerializedName("polls")
    val polls: Polls?,
    @SerializedName("requests")
    val requests: Requests?,
    @SerializedName("showBirthday")
    val showBirthday: Boolean?,
    @SerializedName("showEmail")
    val showEmail: Boolean?,
    @SerializedName("showName")
    val showName: Boolean?,
    @SerializedName("showTelephone")
    val showTelephone: Boolean?,
    @SerializedName("disableMessages")
    val disableMessages: Boolean?,
    @SerializedName("userId")
    val userId: Int?
) {
    /**
     * Each channel flag may be null on its own, so callers must pick their own default for it.
     */
    data class Polls(
        @SerializedName("email")
        val email: Boolean?,
        @SerializedName("push")
        val push: Boolean?,
        @SerializedName("sms")
        val sms: Boolean?
    )

    data class Requests(
        @SerializedName("email")
        val email: Boolean?,
        @SerializedName("push")
        val push: Boolean?,
        @SerializedName("sms")
        val sms: Boolean?
    )
}
