/*
 * Holds a push notification's title, content, link and optional avatar URL, and can travel through
 * an Android Parcel. Equality, hashing and the parcel format all use these four fields, while the
 * derived linkId is left out of each.
 */
package push

import android.os.Parcel
import android.os.Parcelable

import app.deeplink.getChatRoomId

class ServerNotification(
    val title: String,
    val content: String,
    val link: String,
    val avatarUrl: String?,
) : Parcelable {

    /**
     * Derived from link on first access and cached for this instance. It is not parcelled, so a
     * restored copy recomputes it.
     */
    val linkId by lazy { getChatRoomId(link) }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerNotification) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (link != other.link) return false
        if (avatarUrl != other.avatarUrl) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier, in the same order as equals. A null
     * avatarUrl contributes 0, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServerNotification(title=$title, content=$content, link=$link, avatarUrl=$avatarUrl)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(content)
        out.writeString(link)
        out.writeString(avatarUrl)
    }

    companion object CREATOR : Parcelable.Creator<ServerNotification> {

        /**
         * Reads the four strings in writeToParcel's order. Title, content and link are asserted
         * non-null, while avatarUrl may come back null.
         */
        override fun createFromParcel(parcel: Parcel): ServerNotification {
            return ServerNotification(
                title = parcel.readString()!!,
                content = parcel.readString()!!,
                link = parcel.readString()!!,
                avatarUrl = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ServerNotification?> {
            return arrayOfNulls(size)
        }
    }
}
