/*
 * Gson maps a list of address types (status, name, whether it is allowed, reason) onto these
 * classes, and both classes implement Parcelable by hand. The outer writer writes a presence flag,
 * the list size and then each AddressType in turn. Each AddressType writes its fields in a fixed
 * order, and both creators read them back in that same order, so any change to the write side must
 * be mirrored on the read side.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.AddressStatus

data class AddressTypesResponse (
        @SerializedName("data") val data: List<AddressType>?
) : Parcelable {
    data class AddressType (
            @SerializedName("id") val id: AddressStatus?,
            @SerializedName("name") val name: String?,
            @SerializedName("isAllowed") val isAllowed: Boolean?,
            @SerializedName("reason") val reason: String?
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A nullable field gets a 0/1 presence marker before its value. A null id writes only
            // 0, while a set id writes 1 and then the enum constant's name.
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(id.name)
            }
            parcel.writeString(name)
            if (isAllowed == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Boolean stored as int values: null, false and true become [0], [1,0] and [1,1].
                parcel.writeInt(if (isAllowed) 1 else 0)
            }
            parcel.writeString(reason)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AddressType> {
            override fun createFromParcel(parcel: Parcel): AddressType {
                // Named arguments are evaluated in source order, so each read consumes the parcel
                // in the order writeToParcel wrote it. valueOf throws if the stored name is not an
                // AddressStatus constant.
                return AddressType(
                        id = if (parcel.readInt() == 0) null else AddressStatus.valueOf(parcel.readString()!!),
                        name = parcel.readString(),
                        isAllowed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        reason = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AddressType?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the entries, which are written inline with no per-item marker,
            // so the reader knows how many records follow.
            parcel.writeInt(data.size)
            for (address in data) {
                address.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressTypesResponse> {
        override fun createFromParcel(parcel: Parcel): AddressTypesResponse {
            val data: ArrayList<AddressType>?
            if (parcel.readInt() == 0) {
                data = null
            } else {
                val dataSize = parcel.readInt()
                // Sized from the written count. For example, a count of 3 reads three consecutive
                // AddressType records.
                data = ArrayList(dataSize)
                for (i in 0 until dataSize) {
                    data.add(AddressType.createFromParcel(parcel))
                }
            }
            return AddressTypesResponse(data)
        }

        override fun newArray(size: Int): Array<AddressTypesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
