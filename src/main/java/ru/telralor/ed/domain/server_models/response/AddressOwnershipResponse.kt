/*
 * Holds the ownership status block of an address response and makes it Parcelable. The state is
 * written as its enum name, and each nullable Boolean is written as a presence flag followed by 1
 * or 0. The Parcel constructor reads these in exactly the order writeToParcel writes them.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressOwnershipResponse(
    @SerializedName("comment")
    val comment: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("state")
    val state: AddressOwnerState?,

    @SerializedName("switched")
    val switched: Boolean?,

    @SerializedName("disabled")
    val isDisable: Boolean?
) : Parcelable {

    /**
     * For example, switched = false is written as 1, 0 and read back as false, while null is
     * written as 0 and read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else AddressOwnerState.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeString(message)
        if (state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(state.name)
        }
        if (switched == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean is stored as an int, 1 for true and 0 for false, because the constructor
            // decodes it with != 0.
            parcel.writeInt(if (switched) 1 else 0)
        }
        if (isDisable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDisable) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressOwnershipResponse> {
        override fun createFromParcel(parcel: Parcel): AddressOwnershipResponse {
            return AddressOwnershipResponse(parcel)
        }

        override fun newArray(size: Int): Array<AddressOwnershipResponse?> {
            return arrayOfNulls(size)
        }
    }
}
