/*
 * Three types made Parcelable by hand. writeToParcel stores the constant's name and CREATOR turns
 * it back with valueOf. A name that matches no constant makes valueOf throw, and a null string
 * fails the !! check.
 */
package ru.telralor.ed.environment.enums

import android.os.Parcel
import android.os.Parcelable

enum class PolityTypes : Parcelable {
    UO,
    TS,
    DIRECT;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }


    companion object CREATOR : Parcelable.Creator<PolityTypes> {
        override fun createFromParcel(parcel: Parcel): PolityTypes {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PolityTypes?> {
            return arrayOfNulls(size)
        }
    }

}
