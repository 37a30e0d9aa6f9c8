/*
 * Carries an upload result, made of a nested id and url pair plus a meta string, across Android
 * Parcel boundaries. writeToParcel and the Parcel constructor must mirror each other exactly.
 * First comes a presence int, then Data's two strings when that int is 1, then meta. Reading in
 * any other order shifts every later field.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable

data class UploadAgFileResponse(
    val data: Data?,
    val meta: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // A leading int marks whether the nested data is present
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Data writes its strings inline with no marker of its own, matching the
            // Data.CREATOR.createFromParcel call that runs after the 1 is read.
            data.writeToParcel(parcel, flags)
        }
        parcel.writeString(meta)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Data(
        val id: String,
        val url: String
    ) : Parcelable {
        /**
         * Both reads are force-unwrapped, so a null string at either position throws a
         * NullPointerException.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
        ) {

        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<UploadAgFileResponse> {
        override fun createFromParcel(parcel: Parcel): UploadAgFileResponse {
            return UploadAgFileResponse(parcel)
        }

        override fun newArray(size: Int): Array<UploadAgFileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
