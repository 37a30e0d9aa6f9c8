/*
 * Models one poll question with its answer variants and attached files, and makes it Parcelable by
 * hand. writeToParcel writes each field in a fixed order, and CREATOR reads them back in that same
 * order. It hands each variant to PollVariant's own layout and each file to the RemoteFile creator
 * found through parcelize. Nullable numbers, booleans and the enum carry a leading 0 or 1 presence
 * flag, while strings rely on writeString's own null handling.
 */
package app.claims.model

import kotlinx.parcelize.parcelableCreator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import model.ListItem
import app.file.RemoteFile
import ru.telralor.ed.environment.enums.PollQuestionType

data class PollQuestion(
    val id: Long?,
    val isRequired: Boolean?,
    val maxAllowed: String?,
    val minAllowed: String?,
    val question: String?,
    val questionType: PollQuestionType?,
    val variants: List<PollVariant>,
    val votersCount: String?,
    val votersVariantsCount: String?,
    val questionFullHtml: String?,
    val comment: String?,
    val filesAttachment: List<RemoteFile>
) : ListItem, Parcelable {

    /**
     * Resolves questionType.title through context.getString as a string resource; a null
     * questionType or title gives an empty string.
     */
    fun getTypeText(context: Context): String {
        return questionType?.title?.let(context::getString) ?: ""
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PollQuestion> {

            // Kotlin evaluates these arguments left to right, so the reads run in the same order
            // as writeToParcel; adding or moving a field means changing both sides.
            override fun createFromParcel(parcel: Parcel) = PollQuestion(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                isRequired = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                maxAllowed = parcel.readString(),
                minAllowed = parcel.readString(),
                question = parcel.readString(),
                questionType = if (parcel.readInt() == 0) null else PollQuestionType.valueOf(parcel.readString()!!),
                variants = parcel.readInt().let { count ->
                    ArrayList<PollVariant>(count).apply {
                        repeat(count) {
                            add(PollVariant.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                votersCount = parcel.readString(),
                votersVariantsCount = parcel.readString(),
                questionFullHtml = parcel.readString(),
                comment = parcel.readString(),
                filesAttachment = parcel.readInt().let { count ->
                    ArrayList<RemoteFile>(count).apply {
                        repeat(count) {
                            // Files are written without a class tag, so the RemoteFile creator
                            // must be picked here by type, and one file's read must end exactly
                            // where the next begins.
                            add(parcelableCreator<RemoteFile>().createFromParcel(parcel))
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<PollQuestion?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "Question(id=$id, isRequired=$isRequired, maxAllowed=$maxAllowed, minAllowed=$minAllowed, question=$question, type=$questionType, variants=$variants, votersCount=$votersCount, votersVariantsCount=$votersVariantsCount, questionFullHtm=$questionFullHtml, comment=$comment, filesAttachment=$filesAttachment)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id)
        }
        if (isRequired == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Example: isRequired = true writes 1 then 1, false writes 1 then 0, and null writes a
            // single 0 with nothing after it.
            out.writeInt(if (isRequired) 1 else 0)
        }
        out.writeString(maxAllowed)
        out.writeString(minAllowed)
        out.writeString(question)
        if (questionType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The enum is stored by name and rebuilt with valueOf on read, which throws if the
            // name no longer matches a constant.
            out.writeString(questionType.name)
        }
        out.writeInt(variants.size)
        variants.forEach { it.writeToParcel(out, flags) }
        out.writeString(votersCount)
        out.writeString(votersVariantsCount)
        out.writeString(questionFullHtml)
        out.writeString(comment)
        out.writeInt(filesAttachment.size)
        filesAttachment.forEach { it.writeToParcel(out, flags) }
    }
}
