/*
 * Gson model of a news list response. Each entry carries nullable server fields plus mutable type
 * and read flags, and it builds a caption line from its timestamp and district.
 */
package ru.telralor.ed.domain.server_models.response

import android.content.Context

import app.ui.util.DateTimeUtils.dtfDayWithFullMonth
import app.ui.util.formatTimestampEpochSeconds

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.NewsType

data class NewsResponse(
    @SerializedName("data") val data: List<Data>?
) {

    data class Data(
        @SerializedName("address")
        val address: String?,
        @SerializedName("district")
        val district: String?,
        @SerializedName("districtId")
        val districtId: Int?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("source")
        val source: String?,
        @SerializedName("text")
        val text: String?,
        @SerializedName("textPreview")
        val textPreview: String?,
        @SerializedName("theme")
        val theme: String?,
        @SerializedName("from")
        val from: String?,
        @SerializedName("ts")
        val ts: Long?,
        @SerializedName("type")
        var type: NewsType?,
        @SerializedName("read")
        var read: Boolean
    ) : Serializable {
        /**
         * Covers four cases. With both timestamp and district it returns the formatted resource
         * string, with only one it returns that part alone, and with neither it returns an empty
         * string.
         */
        fun getDateAndDistrict(context: Context): String {
            return when {
                // ts is read as epoch seconds and formatted with the day-and-full-month pattern
                // before it is placed in the template with the district.
                ts != null && !district.isNullOrEmpty() -> context.getString(
                    R.string.news_date_and_address,
                    ts.formatTimestampEpochSeconds(dtfDayWithFullMonth),
                    district
                )
                ts != null && district.isNullOrEmpty() -> ts.formatTimestampEpochSeconds(dtfDayWithFullMonth)
                ts == null && !district.isNullOrEmpty() -> district

                else -> ""
            }
        }
    }
}
