/*
 * A banner with a name, a link and an optional number, parceled as two strings then a flagged int
 * that BannerCreator decodes.
 */
package app.scores

import android.os.Parcel
import android.os.Parcelable

data class Banner(
    val name: String?,
    val url: String?,
    val value: Int?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        // A presence flag precedes the optional value
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Banner> = BannerCreator()
    }
}
