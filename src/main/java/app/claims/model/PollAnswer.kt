/*
 * Holds one poll answer, an optional id plus the chosen variant ids, and writes it to and reads it
 * from an Android Parcel by hand; writeToParcel and CREATOR must keep the same field order.
 */
package app.claims.model

import android.os.Parcel
import android.os.Parcelable
import model.ListItem

data class PollAnswer(
    val id: Int?,
    val variantId: List<Int>
) : ListItem, Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PollAnswer> {

            override fun createFromParcel(parcel: Parcel) = PollAnswer(
                id = if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt().let { count ->
                    ArrayList<Int>(count).apply {
                        repeat(count) {
                            add(parcel.readInt())
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<PollAnswer?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "Value(id=$id, variantId=$variantId)"
    }

    /**
     * Layout: a 0 flag for a null id, else 1 then the id, then the list size and each id, so id 2
     * with variants [3, 7] becomes 1, 2, 2, 3, 7.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeInt(variantId.size)
        variantId.forEach { out.writeInt(it) }
    }
}
