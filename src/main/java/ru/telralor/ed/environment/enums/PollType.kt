package ru.telralor.ed.environment.enums

import android.os.Parcel
import android.os.Parcelable

/**
 * The value ("2" or "3") is a separate code from the parcelled form, which is the name.
 */
enum class PollType(val value: String) : Parcelable {
    POLL("2"),
    OSS("3");

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PollType> {
        override fun createFromParcel(parcel: Parcel): PollType {
            // Reads the name written by writeToParcel. A null string or an unknown name throws.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PollType?> {
            return arrayOfNulls(size)
        }
    }
}
