/*
 * Gson maps a JSON object whose "data" array lists files, each with a name and a link, and each
 * entry can be passed between Android components as a Parcel.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import model.ListItem

data class ProtocolFilesResponse(
    @SerializedName("data")
    val data: List<Data>?
){
    data class Data(
        @SerializedName("fileName")
        val fileName: String?,
        @SerializedName("fileLink")
        val fileLink: String?
    ):ListItem, Parcelable

    {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written in constructor order so createFromParcel reads them back in the same order,
            // and either value may be null.
            parcel.writeString(fileName)
            parcel.writeString(fileLink)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
