/*
 * Holds one answer option of a poll question: its text, placeholder flag, poll type and optional
 * local file. It writes these to a Parcel and reads them back by hand.
 */
package app.attachment

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import app.file.LocalFile
import model.ListItem
import ru.telralor.ed.environment.enums.PollType

/**
 * Модель данных каждого объекта в списке экрана вариантов ответов на вопрос опроса
 */
data class PollAnswerItem(
    var answerText: String = "",
    var isEmpty: Boolean = true,
    val pollType: PollType = PollType.POLL,
    val attachedFile: LocalFile? = null
) : ListItem, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: text, isEmpty as 1 or 0,
        // pollType, then a presence flag before the file.
        parcel.writeString(answerText)
        parcel.writeInt(if (isEmpty) 1 else 0)
        pollType.writeToParcel(parcel, flags)
        // A 0 flag stands for no file, so a null attachment round-trips without writing any file
        // data.
        if (attachedFile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            attachedFile.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PollAnswerItem> {
        override fun createFromParcel(parcel: Parcel): PollAnswerItem {
            // Kotlin evaluates the arguments left to right, so the reads follow the written order.
            // The text was written from a non-null String, which makes the !! hold.
            return PollAnswerItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                PollType.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<LocalFile>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PollAnswerItem?> {
            return arrayOfNulls(size)
        }
    }
}
