/*
 * Parcelable grade option pairing a serialized name with a Russian display label; the companion
 * builds three fixed grades: bad, neutral and good.
 */
package ru.telralor.ed.domain.server_models.request

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class IssueGrade (
    @SerializedName("name")
    val name: String,

    @SerializedName("value")
    val value: String
) : Parcelable {
    companion object {
        fun bad() = IssueGrade("bad", "Плохо")
        fun neutral() = IssueGrade("neutral", "Удовлетворительно")
        fun good() = IssueGrade("good", "Хорошо")
    }
}
