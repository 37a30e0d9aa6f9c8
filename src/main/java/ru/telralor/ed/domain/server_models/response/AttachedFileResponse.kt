/*
 * Holds one attached file's id, full and small URLs, content type and file name, read from JSON by
 * Gson and passed between Android components as a Parcelable. The five strings go into the parcel
 * and come back out in one fixed order.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AttachedFileResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("smallUrl") val smallUrl: String?,
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("fileName") val fileName: String?
) : Parcelable {

    /**
     * Reordering these writes without the same change in createFromParcel would swap values
     * between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(smallUrl)
        parcel.writeString(contentType)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachedFileResponse> = object : Parcelable.Creator<AttachedFileResponse> {
            override fun createFromParcel(parcel: Parcel): AttachedFileResponse {
                return AttachedFileResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AttachedFileResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
