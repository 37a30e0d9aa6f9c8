package app.mapper

import app.claims.model.Poll
import app.poll.question.PollQuestionsViewModel

object PollQuestionMapper {

    /**
     * counterText is the 1-based position, so the first question gets 1. note always starts empty.
     */
    @JvmStatic
    fun toQuestionItems(poll: Poll): List<PollQuestionsViewModel.QuestionItem> =
        poll.questions.mapIndexed { index, question ->
            PollQuestionsViewModel.QuestionItem(
                question = question,
                initiator = poll.initiator,
                variants = question.variants.map {
                    // questionId narrows the Long id with toInt(), which wraps values outside the
                    // Int range; a null id stays null.
                    PollQuestionsViewModel.VariantItem(
                        variantId = it.id,
                        questionId = question.id?.toInt(),
                        variantText = it.text,
                        type = question.type,
                        attachedFile = it.attachedFile,
                    )
                },
                note = "",
                counterText = index + 1,
                filesAttachment = question.filesAttachment,
            )
        }
}
