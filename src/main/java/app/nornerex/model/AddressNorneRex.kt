/*
 * Holds a parcelable address whose fields are all nullable and private. writeToParcel and CREATOR
 * must handle the fields in exactly the same order, or values land in the wrong fields.
 */
package app.nornerex.model

import android.os.Parcel
import android.os.Parcelable

data class AddressNorneRex(
    private val district: String?,
    private val flat: String?,
    private val house: String?,
    private val okrug: String?,
    private val street: String?,
    private val unom: Int?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Nullable strings go through writeString directly, while the nullable Int needs an explicit
     * flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(district)
        dest.writeString(flat)
        dest.writeString(house)
        dest.writeString(okrug)
        dest.writeString(street)
        // presence flag first, then the value itself
        if (unom == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(unom)
        }
    }

    /**
     * Android finds the creator through a static CREATOR field, which naming the companion CREATOR
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<AddressNorneRex> {
        override fun createFromParcel(parcel: Parcel) = AddressNorneRex(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<AddressNorneRex?>(size)
    }
}
