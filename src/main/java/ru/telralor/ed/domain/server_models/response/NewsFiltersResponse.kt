/*
 * Holds a server list of news filters, each with a caption, its source names and a checked flag,
 * deserialized by Gson. A filter can be put in a Parcel, so it can travel between Android
 * components: caption, then sources, then the flag are written and read back in that same
 * sequence.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import model.ListItem

data class NewsFiltersResponse(@SerializedName("data") val data: List<NewsFilter>) {

    data class NewsFilter(
        @SerializedName("caption") val caption: String,
        @SerializedName("sources") val sources: List<String>,
        var isChecked: Boolean = true
    ) : ListItem, Parcelable {

        /**
         * Parcels are read strictly in sequence, so this write order must match the read order in
         * createFromParcel. The boolean is stored as an int.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(caption)
            parcel.writeStringList(sources)
            parcel.writeInt(if (isChecked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NewsFilter> {
            override fun createFromParcel(parcel: Parcel): NewsFilter {
                return NewsFilter(
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<NewsFilter?> {
                return arrayOfNulls(size)
            }
        }

    }

}
