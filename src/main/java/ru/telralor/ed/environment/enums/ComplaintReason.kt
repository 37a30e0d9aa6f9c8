/*
 * Complaint reasons in Gson form. The prohibited-content value has a space rather than an
 * underscore.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ComplaintReason {
    @SerializedName("spam") SPAM,
    @SerializedName("insult") INSULT,
    @SerializedName("prohibited content") PROHIBITED_CONTENT,
    @SerializedName("fraud") FRAUD,
    @SerializedName("other") OTHER
}
