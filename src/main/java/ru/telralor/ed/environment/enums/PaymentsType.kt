/*
 * Payment types, debt or regular, with Gson names matching the constants.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class PaymentsType {
    @SerializedName("DEBT") DEBT,
    @SerializedName("REGULAR") REGULAR
}
