/*
 * Rebuilds a Banner in the order Banner.writeToParcel wrote it.
 */
package app.scores

import android.os.Parcel
import android.os.Parcelable

class BannerCreator : Parcelable.Creator<Banner> {
    override fun createFromParcel(parcel: Parcel): Banner {
        return Banner(
            name = parcel.readString(),
            url = parcel.readString(),
            value = if (parcel.readInt() == 0) null else parcel.readInt()
        )
    }

    override fun newArray(size: Int): Array<Banner?> = arrayOfNulls(size)
}
