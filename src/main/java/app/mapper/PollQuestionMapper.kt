/*
 * Turns a Poll into one QuestionItem per question, in list order, for PollQuestionsViewModel, with
 * each item carrying the poll title and its variants as VariantItems.
 */
package app.mapper

import app.claims.model.Poll
import app.poll.question.PollQuestionsViewModel

object PollQuestionMapper {

    /**
     * index is the 1-based position, so the first question gets 1. comment always starts empty.
     */
    @JvmStatic
    fun toQuestionItems(poll: Poll): List<PollQuestionsViewModel.QuestionItem> =
        poll.questions.mapIndexed { index, question ->
            PollQuestionsViewModel.QuestionItem(
                question = question,
                pollName = poll.title,
                variantItems = question.variants.map {
                    // Each variant gets its question's id, narrowed from Long to Int, and its
                    // question's type, so all variants of one question share them.
                    PollQuestionsViewModel.VariantItem(
                        id = it.id,
                        questionId = question.id?.toInt(),
                        text = it.text,
                        type = question.questionType,
                        attachedFile = it.attachedFile,
                    )
                },
                comment = "",
                index = index + 1,
                attachedFiles = question.filesAttachment,
            )
        }
}
