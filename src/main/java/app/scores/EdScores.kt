/*
 * Wraps a single score amount so it can pass through a Parcel as one int, decoded by
 * EdScoresCreator.
 */
package app.scores

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmInline

@JvmInline
value class EdScores(val amount: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(amount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EdScores> = EdScoresCreator()
    }
}
