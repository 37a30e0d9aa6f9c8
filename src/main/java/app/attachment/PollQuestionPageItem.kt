/*
 * Holds one poll question page: its editable text, the chosen answer type index, the answers, the
 * type choices and the attached files. The delegate writes user edits into it, isValid gates it,
 * and its Parcelable support is written by hand.
 */
package app.attachment

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import app.file.LocalFile
import app.model.Question

import ru.telralor.ed.environment.enums.PollType

data class PollQuestionPageItem(
    var question: String = "",
    var selectedPositionAnswerType: Int = 0,
    val answerItems: MutableList<PollAnswerItem> = mutableListOf(PollAnswerItem()),
    val questionTypeItems: List<Pair<String, String>> = emptyList(),
    val pollType: PollType = PollType.POLL,
    override val attachedFiles: List<LocalFile> = emptyList()
) : Question, Parcelable {

    /**
     * Fails when the text is shorter than 20 or longer than 1000 characters, when the index has no
     * type entry, or when that entry's value is "-999". Otherwise at least one answer must have
     * non-empty text. A 19-character question is rejected regardless of its answers.
     */
    override fun isValid(): Boolean {
        return if (question.length !in 20..1000 || selectedAnswerValue == null || selectedAnswerValue == "-999") false
        else answerItems.any { it.answerText.isNotEmpty() }
    }

    /**
     * An index outside questionTypeItems yields an empty label and a null value, so isValid fails.
     */
    val selectedAnswerType: String
        get() = questionTypeItems.getOrNull(selectedPositionAnswerType)?.second ?: ""

    val selectedAnswerValue: String?
        get() = questionTypeItems.getOrNull(selectedPositionAnswerType)?.first

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the exact order createFromParcel reads them, and each list is prefixed
     * with its size. Type pairs go through writeSerializable because Kotlin's Pair is
     * Serializable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(question)
        writeInt(selectedPositionAnswerType)
        writeInt(answerItems.size)
        answerItems.forEach { answerItem -> answerItem.writeToParcel(out, flags) }
        writeInt(questionTypeItems.size)
        questionTypeItems.forEach { item -> writeSerializable(item) }
        pollType.writeToParcel(out, flags)
        writeInt(attachedFiles.size)
        attachedFiles.forEach { file -> file.writeToParcel(out, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PollQuestionPageItem> {
        override fun createFromParcel(parcel: Parcel): PollQuestionPageItem = PollQuestionPageItem(
            question = parcel.readString()!!,
            selectedPositionAnswerType = parcel.readInt(),
            answerItems = MutableList(parcel.readInt()) { PollAnswerItem.CREATOR.createFromParcel(parcel) },
            questionTypeItems = MutableList(parcel.readInt()) { parcel.readSerializable() as Pair<String, String> },
            pollType = PollType.CREATOR.createFromParcel(parcel),
            attachedFiles = MutableList(parcel.readInt()) { parcelableCreator<LocalFile>().createFromParcel(parcel) }
        )

        override fun newArray(size: Int): Array<PollQuestionPageItem?> = arrayOfNulls(size)
    }
}
