/*
 * Models one answer option of a poll question, with its kind, text, vote share, voter count, the
 * my flag and an optional file. It writes itself to a Parcel and reads itself back by hand in one
 * shared field order, and PollQuestion embeds these records inline among its own fields.
 */
package app.claims.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import model.ListItem
import app.file.RemoteFile

data class PollVariant(
    val id: Int?,
    val kind: String?,
    val percent: Int?,
    val text: String?,
    val votersCount: Int?,
    val my: Boolean?,
    val attachedFile: RemoteFile?
) : ListItem, Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PollVariant> {

            // Each nullable number, boolean and the file is read as a presence flag first; a 0
            // means null with nothing further to read, while strings come straight from
            // readString.
            override fun createFromParcel(parcel: Parcel) = PollVariant(
                id = if (parcel.readInt() == 0) null else parcel.readInt(),
                kind = parcel.readString(),
                percent = if (parcel.readInt() == 0) null else parcel.readInt(),
                text = parcel.readString(),
                votersCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                my = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                attachedFile = if (parcel.readInt() == 0) null else parcelableCreator<RemoteFile>().createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<PollVariant?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "Variant(id=$id, kind=$kind, percent=$percent, text=$text, votersCount=$votersCount, my=$my, attachedFile=$attachedFile)"
    }

    /**
     * Example: id=4, percent=null, votersCount=10 and no file write 1, 4, kind, 0, text, 1, 10,
     * then the my fields, then 0, and createFromParcel must read them in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeString(kind)
        if (percent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(percent)
        }
        out.writeString(text)
        if (votersCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(votersCount)
        }
        if (my == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (my) 1 else 0)
        }
        if (attachedFile == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            attachedFile.writeToParcel(out, flags)
        }
    }
}
