/*
 * Builds the request that submits a filled poll: each question's checked variant ids and comment,
 * sent with status "passed" and the showFlat flag.
 */
package app.poll.question

import app.poll.question.PollQuestionsViewModel.QuestionItem
import ru.telralor.ed.domain.server_models.request.FillPollRequest
import ru.telralor.ed.domain.server_models.request.FillPollRequest.Values

fun FillPollRequest.Companion.create(questionItems: List<QuestionItem>?, showFlat: Boolean): FillPollRequest {
    val values = mutableListOf<Values>()
    // A null list sends no values.
    questionItems?.forEach { questionItem ->
        val answer = mutableListOf<Values.Answer>()
        val questionId = questionItem.question?.id
        // если чекнутый
        questionItem.variantItems
            .filter { it.isChecked }
            .forEach { answer.add(Values.Answer(it.id)) }
        // A question with nothing checked still gets an entry, with empty answers.
        values.add(Values(answer, questionId, questionItem.comment))
    }
    return FillPollRequest(
        "passed",
        values,
        showFlat
    )
}
