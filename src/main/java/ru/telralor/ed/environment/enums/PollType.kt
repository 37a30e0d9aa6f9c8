package ru.telralor.ed.environment.enums

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import ru.telralor.ed.R

/**
 * The value ("2" or "3") is a separate code from the parcelled form, which is the name. title is
 * the type's display name.
 */
enum class PollType(val value: String, @StringRes val title: Int) : Parcelable {
    POLL("2", R.string.poll_type_poll),
    OSS("3", R.string.poll_type_oss);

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
