/*
 * Lists client kinds, each with an optional code string. Gson maps the annotated JSON names to
 * constants, and Parcel transport sends the constant's name rather than its code.
 */
package legal

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

enum class ClientType(val value: String?): Parcelable {
    ME(null),
    @SerializedName("PERSON")
    OTHER_FIZ("1"),
    @SerializedName("ORGANIZATION")
    OTHER_UR("2"),
    @SerializedName("UO")
    OTHER_UK("3");

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object CREATOR: Parcelable.Creator<ClientType>{
        override fun createFromParcel(parcel: Parcel): ClientType {
            // Restores by constant name, not by value. An unknown name makes valueOf throw, and a
            // null string fails the non-null assertion.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ClientType?> {
            return arrayOfNulls(size)
        }
    }
}
