/*
 * Name-and-path pair that Gson fills from JSON and that can travel between Android components as a
 * Parcelable, written and read back field by field.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OwnerMessageDownloadResponse (
    @SerializedName("name")
    val name: String?,
    @SerializedName("path")
    val path: String?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Writes name before path; the Parcel constructor reads in the same order, so reordering
     * either side swaps the two values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OwnerMessageDownloadResponse> {
        override fun createFromParcel(parcel: Parcel): OwnerMessageDownloadResponse {
            return OwnerMessageDownloadResponse(parcel)
        }

        override fun newArray(size: Int): Array<OwnerMessageDownloadResponse?> {
            return arrayOfNulls(size)
        }
    }
}
