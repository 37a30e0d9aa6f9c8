/*
 * Pairs a display name with a local content Uri, implements ListItem, and can pass through a
 * Parcel between Android components.
 */
package ru.telralor.ed.domain.server_models.request

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import model.ListItem

data class UploadFile(
    var name: String,
    var localUri: Uri
): ListItem, Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(localUri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadFile> {
        /**
         * Reads the name and the Uri in the same order that writeToParcel writes them; if either
         * comes back null, the non-null assertion throws.
         */
        override fun createFromParcel(parcel: Parcel): UploadFile {
            return UploadFile(
                parcel.readString()!!,
                parcel.readParcelable(UploadFile::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<UploadFile?> {
            return arrayOfNulls(size)
        }
    }


}
