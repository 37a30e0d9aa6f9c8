package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName
import app.poll.question.PollQuestionsViewModel.QuestionItem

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

    companion object {
        /**
         * Status is always "passed". A null questionItems gives an empty values list, never null.
         */
        fun create(questionItems: List<QuestionItem>?, showFlat: Boolean): FillPollRequest {
            val values = mutableListOf<Values>()
            questionItems?.forEach { questionItem ->
                val answer = mutableListOf<Values.Answer>()
                val questionId = questionItem.question?.id
                // если чекнутый
                questionItem.variantItems
                    .filter { it.isChecked }
                    .forEach { answer.add(Values.Answer(it.id)) }
                // Questions with no checked variants still get an entry with an empty answer list,
                // so their comment is sent. The id is null when question is null.
                values.add(Values(answer, questionId, questionItem.comment))
            }
            return FillPollRequest(
                "passed",
                values,
                showFlat
            )
        }
    }
}
