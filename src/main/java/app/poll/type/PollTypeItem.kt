package app.poll.type

import android.os.Parcel
import android.os.Parcelable
import model.ListItem

/** A choice on the poll type screen: type is the PollType value sent to the creation check. */
data class PollTypeItem(val type: String, val name: String) : ListItem, Parcelable {

    fun pollType(): String = type

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PollTypeItem> {
        override fun createFromParcel(parcel: Parcel): PollTypeItem =
            PollTypeItem(parcel.readString().orEmpty(), parcel.readString().orEmpty())

        override fun newArray(size: Int): Array<PollTypeItem?> = arrayOfNulls(size)
    }
}
