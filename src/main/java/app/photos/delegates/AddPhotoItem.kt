/*
 * Marks the add-photo slot in the list. By default each instance gets a random UUID id, and only
 * that id goes through a Parcel.
 */
package app.photos.delegates

import model.ItemIdentity
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class AddPhotoItem(private val id: String = UUID.randomUUID().toString()) : Parcelable, ItemIdentity {

    override val itemId: String get() = id

    /**
     * The data-class hashCode depends only on id.
     */
    override val itemHash: Int get() = hashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<AddPhotoItem> {

        override fun createFromParcel(parcel: Parcel): AddPhotoItem {
            // writeToParcel writes the non-null id, so !! holds for its own parcels.
            return AddPhotoItem(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AddPhotoItem?> = arrayOfNulls(size)
    }
}
