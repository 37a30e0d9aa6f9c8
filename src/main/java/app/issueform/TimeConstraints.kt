/*
 * TimeConstraints is an hour window from minHour to maxHour that can be passed through a Parcel,
 * with both ints written and read in the same order.
 */
package app.issueform

import android.os.Parcel
import android.os.Parcelable

data class TimeConstraints(val minHour: Int, val maxHour: Int) : Parcelable {
    /**
     * The range is inclusive: 9 and 18 give 9..18, which contains 18. If minHour exceeds maxHour,
     * the range is empty.
     */
    fun toRange() = minHour..maxHour

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(minHour)
        parcel.writeInt(maxHour)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeConstraints> {
        override fun createFromParcel(parcel: Parcel): TimeConstraints {
            // Kotlin evaluates arguments left to right, so minHour is read first, matching the
            // write order.
            return TimeConstraints(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<TimeConstraints?> {
            return arrayOfNulls(size)
        }
    }

}
