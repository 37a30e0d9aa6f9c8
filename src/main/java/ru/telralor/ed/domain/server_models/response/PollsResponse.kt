/*
 * Models the JSON body of a polls list response for Gson to fill by reflection. It holds a
 * top-level list of polls plus a Meta block, and each poll nests its questions, answer variants,
 * addresses and targeting. Every property is nullable, including list elements, so a key missing
 * from the payload stays null and readers must check each level. The SerializedName strings, not
 * the Kotlin names, bind fields to JSON keys, so a property can be renamed freely but editing an
 * annotation changes which key is read.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate
import model.PollDate
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import ru.telralor.ed.domain.server_models.response.common.Meta
import ru.telralor.ed.environment.enums.PollQuestionType

/**
 * Poll entries come under data and the Meta block under meta; both the list and each of its
 * elements may be null.
 */
data class PollsResponse(
    @SerializedName("data")
    val data: List<Data?>?,
    @SerializedName("meta")
    val meta: Meta?
) {
    /**
     * One poll. Keys mix snake_case (begin_date, end_date) with camelCase (myPoll, pollPassDate,
     * prefecturePoll), so each annotation must match the server's spelling exactly.
     */
    data class Data(
        @SerializedName("begin_date")
        val beginDate: PollDate?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("end_date")
        val endDate: PollDate?,
        @SerializedName("id")
        val id: Long?,
        @SerializedName("myPoll")
        val myPoll: Boolean?,
        @SerializedName("questions")
        val questions: List<Question?>?,
        @SerializedName("status")
        val status: PollStatus?,
        @SerializedName("targeting")
        val targeting: Targeting?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("version")
        val version: String?,
        @SerializedName("viewed")
        val viewed: Boolean?,
        @SerializedName("pollPassDate")
        val pollPassDate: LocalDate?,
        @SerializedName("addressString")
        val addressString: String?,
        @SerializedName("prefecturePoll")
        val prefecturePoll: Boolean?,
        @SerializedName("addresses")
        val addresses: List<Address>?,
        @SerializedName("pollFiles")
        val pollFiles: List<AttachedFileResponse?>?,
        @SerializedName("type")
        val type: PollType?
    ) {
        /**
         * Pairs an address text with its unom number.
         */
        data class Address(
            @SerializedName("unom")
            val unom: Int?,
            @SerializedName("address")
            val address: String?
        )

        /**
         * max_allowed, min_allowed, voters_count and voters_variants_count are typed as String, so
         * numeric use needs parsing by the reader, whereas Variant.votersCount is already an Int.
         */
        data class Question(
            @SerializedName("id")
            val id: Long?,
            @SerializedName("is_required")
            val isRequired: Boolean?,
            @SerializedName("max_allowed")
            val maxAllowed: String?,
            @SerializedName("min_allowed")
            val minAllowed: String?,
            @SerializedName("question")
            val question: String?,
            @SerializedName("question_full_html")
            val questionFullHtml: String?,
            @SerializedName("type")
            val type: PollQuestionType?,
            @SerializedName("variants")
            val variants: List<Variant?>?,
            @SerializedName("voters_count")
            val votersCount: String?,
            @SerializedName("voters_variants_count")
            val votersVariantsCount: String?,
            @SerializedName("files_attachment")
            val filesAttachment: List<AttachedFileResponse?>?
        ) {
            /**
             * One answer option, with kind kept as a raw String rather than an enum.
             */
            data class Variant(
                @SerializedName("id")
                val id: Int?,
                @SerializedName("kind")
                val kind: String?,
                @SerializedName("percent")
                val percent: Int?,
                @SerializedName("text")
                val text: String?,
                @SerializedName("voters_count")
                val votersCount: Int?,
                @SerializedName("file_attachment")
                val fileAttachment: AttachedFileResponse?
            )
        }

        /**
         * Holds only a unom value, read from the same key name that Address uses.
         */
        data class Targeting(
            @SerializedName("unom")
            val unom: Int?
        )
    }
}
