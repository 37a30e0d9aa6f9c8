/*
 * Three score totals that travel through an Android Parcel as three ints and are rebuilt by
 * AllScoresCreator.
 */
package app.scores

import android.os.Parcel
import android.os.Parcelable

data class AllScores(
    val allScores: Int,
    val currentScores: Int,
    val spentScores: Int
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the reads in AllScoresCreator, or the values land in the wrong
     * fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(allScores)
        dest.writeInt(currentScores)
        dest.writeInt(spentScores)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllScores> = AllScoresCreator()

        fun empty() = AllScores(
            allScores = 0,
            currentScores = 0,
            spentScores = 0
        )
    }
}
