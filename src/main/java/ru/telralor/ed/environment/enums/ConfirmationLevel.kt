/*
 * Three confirmation levels that Gson serializes under their own names.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ConfirmationLevel {
    @SerializedName("FULL") FULL,
    @SerializedName("STANDARD") STANDARD,
    @SerializedName("BASIC") BASIC
}
