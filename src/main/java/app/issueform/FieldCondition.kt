/*
 * Holds a name and value pair that can be passed in a Parcel, with writeToParcel writing the two
 * strings in the same order that createFromParcel reads them back.
 */
package app.issueform

import android.os.Parcel
import android.os.Parcelable

class FieldCondition(
    val name: String,
    val value: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FieldCondition> {
        /**
         * Both reads use !!, so a null string in the parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel) = FieldCondition(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<FieldCondition?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(value)
    }
}
