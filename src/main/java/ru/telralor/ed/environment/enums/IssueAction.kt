/*
 * Actions on an issue, which Gson serializes under names equal to the constants.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class IssueAction {
    @SerializedName("REJECT") REJECT,
    @SerializedName("CLOSE") CLOSE,
    @SerializedName("CANCEL") CANCEL,
    @SerializedName("RATE") RATE
}
