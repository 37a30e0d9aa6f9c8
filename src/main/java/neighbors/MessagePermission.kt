/*
 * Lists the messaging permission states and makes them Parcelable. Each constant is written as its
 * name and read back with valueOf.
 */
package neighbors

import android.os.Parcel
import android.os.Parcelable

enum class MessagePermission : Parcelable {
    OUR_MESSAGES_DISABLED, CAN_WRITE, YOU_ARE_BLACKLISTED, NEIGHBOURS_MESSAGES_DISABLED, BLACKLISTED;

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MessagePermission> {
        override fun createFromParcel(parcel: Parcel): MessagePermission {
            // Fails if the string is null or names no constant, so the name written must match a
            // current constant exactly.
            return MessagePermission.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MessagePermission?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
