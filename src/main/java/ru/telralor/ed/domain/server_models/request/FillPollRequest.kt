/*
 * Request body for submitting poll answers, written to JSON under the @SerializedName keys: a poll
 * status, a showFlat flag and a list of Values, each pairing a question id with its chosen variant
 * ids and an optional comment.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class FillPollRequest(
    @SerializedName("poll_status")
    val pollStatus: String?,

    @SerializedName("values")
    val values: MutableList<Values>?,

    @SerializedName("showFlat")
    val showFlat: Boolean
) {
    data class Values(
        @SerializedName("answer")
        val answer: List<Answer>?,

        @SerializedName("id")
        val id: Long?,

        @SerializedName("comment")
        val comment: String?
    ) {
        data class Answer(
            @SerializedName("variant_id")
            val variantId: Int?
        )
    }

    /** [create] (from the poll screen's answers) stands beside PollQuestionsViewModel, whose QuestionItem it reads. */
    companion object
}
