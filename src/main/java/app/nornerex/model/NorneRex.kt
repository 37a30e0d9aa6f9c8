/*
 * Describes one counter as a parcelable value with a display label. The write and read order in
 * writeToParcel and CREATOR must match field by field.
 */
package app.nornerex.model

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDate

data class NorneRex(
    val id: Long,
    val num: String?,
    val type: CounterType,
    val checkupDate: LocalDate?,
    val isActive: Boolean
) : Parcelable {
    /**
     * Computed on first access. When num is null, the label is just the type's displayName.
     */
    val displayName2: String by lazy {
        num?.let { "${type.displayName} №$it" } ?: type.displayName
    }

    /** Only an active counter takes a new reading. */
    val isSendable: Boolean
        get() = isActive
    
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(num)
        // The enum travels by constant name. Renaming a constant makes valueOf throw on parcels
        // written earlier, and a null name fails at the !!.
        dest.writeString(type.name)
        // A null checkupDate passes through as null and is cast back with a nullable cast.
        dest.writeSerializable(checkupDate)
        dest.writeInt(if (isActive) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<NorneRex> {
        override fun createFromParcel(parcel: Parcel) = NorneRex(
            parcel.readLong(),
            parcel.readString(),
            CounterType.valueOf(parcel.readString()!!),
            parcel.readSerializable() as LocalDate?,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<NorneRex?>(size)
    }
}
