/*
 * Lets a poll type and its optional creation-check response travel together through a Parcel.
 * writeToParcel hands the poll type's fields to its own writer and then appends the response with
 * Java serialization; the CREATOR rebuilds the pair in the same order. A null response is written
 * and read back as null.
 */
package app.issues2

import android.os.Parcel
import android.os.Parcelable
import app.poll.type.PollTypeItem
import ru.telralor.ed.domain.server_models.response.CreationCheckResponse

data class CreationCheckItem(val pollTypeItem: PollTypeItem, val creationCheckResponse: CreationCheckResponse?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreationCheckItem> = CreationCheckItemCreator()
        private class CreationCheckItemCreator : Parcelable.Creator<CreationCheckItem> {
            override fun createFromParcel(source: Parcel): CreationCheckItem {
                // Reads must follow the order writeToParcel writes: the PollTypeItem fields first,
                // then the serializable response. Swapping either side misreads the parcel.
                return CreationCheckItem(
                    (PollTypeItem.CREATOR.createFromParcel(source)),
                    (source.readSerializable() as CreationCheckResponse?)
                )
            }

            // The returned slots are all null until the framework fills them.
            override fun newArray(size: Int): Array<CreationCheckItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        // Zero, as nothing here holds a file descriptor.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        pollTypeItem.writeToParcel(dest, flags)
        dest.writeSerializable(creationCheckResponse)
    }
}
