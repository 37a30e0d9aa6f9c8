package app.model

import app.attachment.PollAnswerItem
import app.file.LocalFile

/** What the question pages of the new poll / OSS report to the questions screen. */
interface PollQuestionItemListener {

    fun onPreviousQuestionClick()

    fun onNextQuestionClick()

    fun onAddQuestionClick()

    fun onDeleteQuestionClick(question: Question)

    /** Attach files to the current question. */
    fun onAttachFileClick()

    /** A tap on a file attached to the current question takes it off. */
    fun onAttachedFileClick(file: LocalFile)

    /** The text or the choices of the current question changed. */
    fun onQuestionChanged()

    fun isLastQuestion(position: Int): Boolean

    /** The answer variants of the current question changed. */
    fun onAnswersChanged()

    fun onAttachFile(answerItem: PollAnswerItem)

    fun onRemoveAttachedFile(answerItem: PollAnswerItem)
}
