/*
 * Parcelable holder for five optional name-and-id choices, written and read field by field in a
 * fixed order. Each top-level field is preceded by a presence int. Each present Option then writes
 * its own name and optional id, so the writer and the Parcel constructor must list the fields in
 * the same sequence.
 */
package issue

import android.os.Parcel
import android.os.Parcelable

data class NewIssueDto (
    val userPlace: Option? = null,
    val objectId: Option? = null,
    val subject: Option? = null,
    val category: Option? = null,
    val type: Option? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    data class Option(val name: String?, val id: Int?): Parcelable{
        /**
         * Reads in the order writeToParcel wrote: the name first, then the presence flag, and the
         * id only when that flag is nonzero. For example, Option("A", 7) is read back from "A", 1,
         * 7.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            // Признак наличия id: 0 — отсутствует, 1 — далее записано значение
            if (id == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(id)
            }
        }

        companion object CREATOR : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option {
                return Option(parcel)
            }

            override fun newArray(size: Int): Array<Option?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each field consumes a presence int and, if it is nonzero, one Option. With only subject set,
     * the stream is 0, 0, 1, Option data, 0, 0.
     */
    constructor(parcel: Parcel) : this(
        userPlace = if (parcel.readInt() == 0) null else Option(parcel),
        objectId = if (parcel.readInt() == 0) null else Option(parcel),
        subject = if (parcel.readInt() == 0) null else Option(parcel),
        category = if (parcel.readInt() == 0) null else Option(parcel),
        type = if (parcel.readInt() == 0) null else Option(parcel),
    ) {
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. Swapping any two
     * would hand one field's data to another on restore.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (userPlace == null) out.writeInt(0) else {
            out.writeInt(1)
            userPlace.writeToParcel(out, flags)
        }
        if (objectId == null) out.writeInt(0) else {
            out.writeInt(1)
            objectId.writeToParcel(out, flags)
        }
        if (subject == null) out.writeInt(0) else {
            out.writeInt(1)
            subject.writeToParcel(out, flags)
        }
        if (category == null) out.writeInt(0) else {
            out.writeInt(1)
            category.writeToParcel(out, flags)
        }
        if (type == null) out.writeInt(0) else {
            out.writeInt(1)
            type.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NewIssueDto> {
        override fun createFromParcel(parcel: Parcel): NewIssueDto {
            return NewIssueDto(parcel)
        }

        override fun newArray(size: Int): Array<NewIssueDto?> {
            return arrayOfNulls(size)
        }
    }
}
