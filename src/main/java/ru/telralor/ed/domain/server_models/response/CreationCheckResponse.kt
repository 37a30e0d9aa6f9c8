/*
 * Holds the server's creation-check reply as Gson-mapped, nullable data: a Data block of flags,
 * duration, theme ids and the poll begin date, plus a list of compulsory questions. Every level
 * implements Serializable, so the whole tree can be serialized together. Data also returns the
 * begin date converted for display.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import model.ListItem
import app.ui.util.DateTimeUtils.dtfOnlyDate
import app.ui.util.DateTimeUtils.dtfOnlyDateFirstYear
import app.ui.util.DateTimeUtils.reformatDate
import java.io.Serializable

data class CreationCheckResponse(
    @SerializedName("data")
    val data: Data?
) : Serializable {

    data class Data(
        @SerializedName("compulsoryQuestions")
        val compulsoryQuestions: List<CompulsoryQuestions>?,
        @SerializedName("definedDuration")
        val definedDuration: Boolean?,
        @SerializedName("duration")
        val duration: Int?,
        @SerializedName("inReestr")
        val inReestr: Boolean?,
        @SerializedName("isDit")
        val isDit: Boolean?,
        @SerializedName("isInitiator")
        val isInitiator: Boolean?,
        @SerializedName("isOssFirst")
        val isOssFirst: Boolean?,
        @SerializedName("adminChoiceThemeId")
        val adminChoiceThemeId: Int?,
        @SerializedName("adminOrderThemeId")
        val adminOrderThemeId: Int?,
        @SerializedName("pollBeginDate")
        val pollBeginDate: String?,
        @SerializedName("receiptFormInfo")
        val receiptFormInfo: String?
    ) : Serializable {

        // Converts the poll begin date from the year-first date format to the date-only display format
        fun getBeginDateWithCorrectFormat() = pollBeginDate?.let {
            // A null pollBeginDate skips the conversion and the function returns null. Otherwise
            // the raw string is passed with the source formatter first and the target formatter
            // second.
            reformatDate(
                it,
                dtfOnlyDateFirstYear,
                dtfOnlyDate
            )
        }

        /**
         * These keys are snake_case, unlike the camelCase keys of Data. Implementing ListItem lets
         * each question be passed wherever a ListItem is expected.
         */
        data class CompulsoryQuestions(
            @SerializedName("answers")
            val answers: List<String>?,
            @SerializedName("description")
            val description: String?,
            @SerializedName("theme_id")
            val theme_id: Int?,
            @SerializedName("title")
            val title: String?,
            @SerializedName("type_id")
            val type_id: Int?
        ) : Serializable, ListItem
    }
}
