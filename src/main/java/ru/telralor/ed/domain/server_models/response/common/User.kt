/*
 * Gson fills this user model from JSON by the @SerializedName keys. Two members derive values from
 * it: a display name and a confirmation check.
 */
package ru.telralor.ed.domain.server_models.response.common

import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.ConfirmationLevel

data class User(
    @SerializedName("avatarLink")
    val avatarLink: String?,
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("firstname")
    val firstName: String?,
    @SerializedName("gender")
    val gender: Boolean?,
    @SerializedName("guid")
    val guid: String?,
    @SerializedName("id")
    val id: Long,
    @SerializedName("lastname")
    val lastName: String?,
    @SerializedName("mail")
    val mail: String?,
    @SerializedName("middlename")
    val middleName: String?,
    @SerializedName("nickName")
    val nickName: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("roles")
    val roles: List<String>?,
    @SerializedName("trusted")
    val trusted: Boolean?,
    @SerializedName("confirmationLevel")
    val confirmationLevel: ConfirmationLevel?,
    @SerializedName("snils")
    val snils: String?
) {
    /**
     * Joins the last, first and middle names with spaces and turns null parts into empty text.
     * Only the ends are trimmed, so last "X", first null and middle "Z" gives "X  Z" with two
     * spaces in the middle.
     */
    fun fullName(): String =
        StringBuilder().run {
            append(lastName ?: "").append(' ')
            append(firstName ?: "").append(' ')
            append(middleName ?: "").toString().trim()
        }
    /**
     * True only for STANDARD or FULL. Any other level, or a null confirmationLevel, gives false.
     */
    val isConfirmedUser: Boolean
        get() = confirmationLevel?.let {
            when (it) {
                ConfirmationLevel.STANDARD, ConfirmationLevel.FULL -> true
                else -> false
            }
        } ?: false
}
