/*
 * Describes a chat room and writes it to and reads it from a Parcel field by field. The optional
 * lastMessage is nested inline after a 1 or 0 flag, using Message's own writer and reader on the
 * same parcel. Interlocutors go out as a count followed by each entry, and the nested Interlocutor
 * class handles its own fields the same way. createFromParcel must read every value in exactly the
 * order writeToParcel wrote it.
 */
package app.chat

import android.os.Parcel
import android.os.Parcelable
import legal.RoomType
import model.ItemIdentity

data class RoomItem(
    val id: Int,
    val unom: Int,
    val interlocutorName: String?,
    val displayName: String,
    val addressName: String,
    val lastMessage: Message?,
    val avatarLink: String?,
    val unreadCount: Int,
    val type: RoomType,
    val interlocutors: List<Interlocutor>,
) : Parcelable, ItemIdentity {

    val isGroup: Boolean get() = type == RoomType.GROUP

    val isPrivate: Boolean get() = type == RoomType.PRIVATE

    override val itemId: String
        get() = id.toString()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(unom)
        dest.writeString(interlocutorName)
        dest.writeString(displayName)
        dest.writeString(addressName)
        // With the flag at 1, Message writes its fields straight into dest, so no length marker
        // separates them from avatarLink.
        if (lastMessage != null) {
            dest.writeInt(1)
            lastMessage.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(avatarLink)
        dest.writeInt(unreadCount)
        dest.writeString(type.name)
        // The count comes first so the reader knows how many Interlocutor records to read; an
        // empty list writes just 0.
        dest.writeInt(interlocutors.size)
        interlocutors.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int = 0

    /**
     * One participant of the room; its fields are parceled in declaration order, with the boolean
     * stored as an int.
     */
    data class Interlocutor(
        val id: Int,
        val guid: String,
        val displayName: String,
        val avatarLink: String?,
        val isBlacklisted: Boolean
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(guid)
            dest.writeString(displayName)
            dest.writeString(avatarLink)
            dest.writeInt(if (isBlacklisted) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Interlocutor> {
            /**
             * Arguments are read in the order written; guid and displayName use !! because they
             * are never written as null, and any nonzero int reads back as true.
             */
            override fun createFromParcel(parcel: Parcel): Interlocutor = Interlocutor(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<Interlocutor?> = arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<RoomItem> {
        override fun createFromParcel(parcel: Parcel): RoomItem {
            val id = parcel.readInt()
            val unom = parcel.readInt()
            val interlocutorName = parcel.readString()
            val displayName = parcel.readString()!!
            val addressName = parcel.readString()!!
            // Message.createFromParcel consumes exactly the fields Message wrote, leaving the
            // parcel positioned at avatarLink.
            val lastMessage = if (parcel.readInt() == 0) null else Message.createFromParcel(parcel)
            val avatarLink = parcel.readString()
            val unreadCount = parcel.readInt()
            // valueOf throws IllegalArgumentException if the stored name is not a RoomType
            // constant.
            val type = RoomType.valueOf(parcel.readString()!!)

            val interlocutorsCount = parcel.readInt()
            // Presized to the count; a negative count makes the ArrayList constructor throw
            // IllegalArgumentException.
            val interlocutors = ArrayList<Interlocutor>(interlocutorsCount)

            // A count of 0 runs no iterations and leaves an empty list; for a count of 3, three
            // Interlocutor records are read one after another.
            repeat(interlocutorsCount) {
                val interlocutor = Interlocutor.createFromParcel(parcel)
                interlocutors.add(interlocutor)
            }

            return RoomItem(
                id,
                unom,
                interlocutorName,
                displayName,
                addressName,
                lastMessage,
                avatarLink,
                unreadCount,
                type,
                interlocutors
            )
        }

        override fun newArray(size: Int): Array<RoomItem?> = arrayOfNulls(size)
    }
}
