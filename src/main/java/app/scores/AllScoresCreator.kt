/*
 * Rebuilds AllScores from a Parcel by reading the three ints that writeToParcel wrote.
 */
package app.scores

import android.os.Parcel
import android.os.Parcelable

class AllScoresCreator : Parcelable.Creator<AllScores> {
    override fun createFromParcel(parcel: Parcel): AllScores {
        // The reads are positional despite the named arguments: allScores comes first and
        // spentScores last.
        return AllScores(
            allScores = parcel.readInt(),
            currentScores = parcel.readInt(),
            spentScores = parcel.readInt()
        )
    }

    override fun newArray(size: Int): Array<AllScores?> = arrayOfNulls(size)
}
