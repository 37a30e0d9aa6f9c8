/*
 * Carries the announcement id, title and address of a complaint screen through the fragment
 * arguments bundle as a Parcelable.
 */
package complaint

import android.os.Parcel
import android.os.Parcelable

data class ComplaintScreenData(val announcementId: Int, val title: String, val address: String) : Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int)
    {
        out.run {
            writeInt(announcementId)
            writeString(title)
            writeString(address)
        }
    }

    companion object CREATOR : Parcelable.Creator<ComplaintScreenData>
    {
        override fun createFromParcel(parcel: Parcel): ComplaintScreenData
        {
            // Reads the fields in the order writeToParcel writes them: int, then title, then
            // address. A null string throws through !!.
            return ComplaintScreenData(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ComplaintScreenData?> = arrayOfNulls(size)
    }
}
