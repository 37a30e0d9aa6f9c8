/*
 * Mutable photo attachment model that can be passed through a Parcel and exposed to list diffing
 * through ItemIdentity. itemId is the stable id string, which defaults to a fresh random UUID.
 * itemHash follows every constructor property, so a change to serverId or progress alters the hash
 * but not the id. createFromParcel must read fields in exactly the order writeToParcel writes
 * them.
 */
package app.attachments

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import model.ItemIdentity

data class PhotoItem(
    var serverId: Int? = null,
    var original: String? = null,
    var miniatures: String? = null,
    val path: String? = null,
    var progress: Boolean = false,
    val id: String = UUID.randomUUID().toString()
) : Parcelable, ItemIdentity {
    /**
     * Data-class hashCode covers all six constructor properties, including the var ones, so the
     * value changes when any of them is mutated.
     */
    override val itemHash: Int
        get() = this.hashCode()

    override val itemId: String
        get() = id

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable serverId is written as a presence flag followed by the value
        serverId?.apply {
            out.writeInt(1)
            out.writeInt(this)
        } ?: out.writeInt(0)
        out.writeString(original)
        out.writeString(miniatures)
        out.writeString(path)
        out.writeInt(if (progress) 1 else 0)
        out.writeString(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoItem> {
            override fun createFromParcel(parcel: Parcel): PhotoItem {
                // Mirrors the presence flag: serverId 42 is written as 1 then 42 and read back as
                // 42, while null is written as a single 0 and read back as null.
                val serverId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val original = parcel.readString()
                val miniatures = parcel.readString()
                val path = parcel.readString()
                val progress = parcel.readInt() != 0
                // writeToParcel always writes id from a non-null property, so the assertion holds
                // for parcels produced by this class.
                val id = parcel.readString()!!
                return PhotoItem(serverId, original, miniatures, path, progress, id)
            }

            override fun newArray(size: Int) = arrayOfNulls<PhotoItem?>(size)

        }
    }
}
