/*
 * Whether a payment is paid, as Gson reads and writes it.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class PaymentStatus {
    @SerializedName("PAID") PAID,
    @SerializedName("NOT_PAID") NOT_PAID;
}
