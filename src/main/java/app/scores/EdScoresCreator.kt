/*
 * Rebuilds EdScores by reading the single int that EdScores.writeToParcel wrote.
 */
package app.scores

import android.os.Parcel
import android.os.Parcelable

class EdScoresCreator : Parcelable.Creator<EdScores> {
    override fun createFromParcel(parcel: Parcel): EdScores {
        return EdScores(
            amount = parcel.readInt()
        )
    }

    override fun newArray(size: Int): Array<EdScores?> = arrayOfNulls(size)
}
