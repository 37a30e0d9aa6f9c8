/*
 * Describes a claims list returned by the server, parsed by Gson into `ClaimsResponse` plus paging
 * `Meta`. Each `Claim` carries poll-style data (dates, questions, files, status) and implements
 * `ListItem`, so claims and their questions can be handed to list code directly. Nearly every
 * field is nullable, so readers must handle keys that are absent from the JSON.
 */
package ru.telralor.ed.domain.server_models.response

import android.content.Context

import com.google.gson.annotations.SerializedName

import org.threeten.bp.LocalDate
import model.PollDate

import model.ListItem

import ru.telralor.ed.environment.enums.PollType

import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.common.Meta
import ru.telralor.ed.environment.enums.ClaimStatus

/**
 * A null `data` is distinct from an empty list and must be checked before iterating.
 */
data class ClaimsResponse(

    @SerializedName("data") val data: List<Claim>?,
    @SerializedName("meta") val meta: Meta?

) {
    data class Claim(
        @SerializedName("address") val address: String?,
        @SerializedName("authorFlat") val authorFlat: String?,
        @SerializedName("avatarLink") val avatarLink: String?,
        @SerializedName("begin_date") val beginDate: PollDate?,
        @SerializedName("date") val date: PollDate?,
        @SerializedName("description") val description: String?,
        @SerializedName("end_date") val endDate: PollDate?,
        @SerializedName("firstName") val firstName: String?,
        @SerializedName("id") val id: Long?,
        @SerializedName("inReestr") val inReestr: Boolean = true,
        @SerializedName("lastName") val lastName: String?,
        @SerializedName("middleName") val middleName: String?,
        @SerializedName("pollType") val pollType: PollType?,
        @SerializedName("questions") val questions: List<Question>?,
        @SerializedName("status") val status: ClaimStatus?,
        @SerializedName("title") val title: String?,
        @SerializedName("unom") val unom: Int?,
        @SerializedName("viewed") val viewed: Boolean?,
        @SerializedName("reasonForRejection") val reasonForRejection: String?,
        @SerializedName("reasonComment") val reasonComment: String?,
        @SerializedName("dit") val dit: Boolean?,
        @SerializedName("pollFiles") val pollFiles: List<AttachedFileResponse>? = null,
        @SerializedName("pollPassDate") val pollPassDate: LocalDate?,
        @SerializedName("internalStatus") val internalStatus: String?
    ):ListItem{
        // Lets Gson create instances through a constructor so that declared defaults are applied.
        private constructor() : this(null, null, null, null, null, null, null, null, null, true, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        // Fills the `R.string.fullName` resource with last, first and middle name in that order,
        // putting an empty string in place of any null part. Then `trim` strips whitespace left at
        // the ends of the result.
        fun getFullName(context: Context): String {
            return context.getString(
                R.string.fullName,
                lastName ?: "",
                firstName ?: "",
                middleName ?: ""
            ).trim()
        }
        // `maxAllowed` and `minAllowed` are `Any?`, so Gson stores whatever JSON type arrives, and
        // callers must check the runtime type before use. `variants` reuses the variant model from
        // `PollResponse`.
        data class Question(
            @SerializedName("id") val id: Int?,
            @SerializedName("is_required") val isRequired: Boolean?,
            @SerializedName("max_allowed") val maxAllowed: Any?,
            @SerializedName("min_allowed") val minAllowed: Any?,
            @SerializedName("question") val question: String?,
            @SerializedName("type") val type: String?,
            @SerializedName("variants") val variants: List<PollResponse.Data.Question.Variant>?,
            @SerializedName("voters_count") val votersCount: Int?,
            @SerializedName("voters_variants_count") val votersVariantsCount: Int?,
            @SerializedName("question_full_html") val questionFullHtm: String?,
            @SerializedName("files_attachment") val filesAttachment: List<AttachedFileResponse>?
        ):ListItem

    }
}
