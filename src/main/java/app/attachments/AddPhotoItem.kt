/*
 * Represents the add-photo button as a list item whose equality, hash and itemHash all come from
 * itemId, which is a random UUID string by default. Parcelling writes and reads only that string,
 * so a restored item equals the one that was saved.
 */
package app.attachments

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import model.ItemIdentity

/**
 * Кнопка добавления фото
 */
class AddPhotoItem(
    override val itemId: String = UUID.randomUUID().toString(),
) : Parcelable, ItemIdentity {

    override val itemHash: Int
        get() = this.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddPhotoItem) return false

        if (itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        return itemId.hashCode()
    }

    override fun toString(): String {
        return "AddPhotoItem(id=$itemId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemId)
    }

    companion object CREATOR : Parcelable.Creator<AddPhotoItem> {

        /**
         * The !! throws if the parcel holds null where itemId was written.
         */
        override fun createFromParcel(parcel: Parcel) = AddPhotoItem(parcel.readString()!!)

        override fun newArray(size: Int): Array<AddPhotoItem?> = arrayOfNulls(size)
    }
}
