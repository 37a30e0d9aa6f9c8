package app.poll.singleselect

import app.poll.question.PollQuestionsViewModel

/** What the rows of the voting screen report to it. */
interface PollListener {

    /** The info icon of a question: message is the question's full HTML text. */
    fun onInfoClicked(message: String?)

    fun onCommentChanged(comment: String)

    fun onVariantSelected(variant: PollQuestionsViewModel.VariantItem)
}
