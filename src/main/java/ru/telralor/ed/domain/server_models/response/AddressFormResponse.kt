/*
 * Carries the server's address form data, mapped from JSON by Gson, and lets it be passed between
 * Android components as a Parcelable. The wrapper holds an optional Data, and Data holds strings,
 * an ownership block, a place id and an address type. Each nullable nested value is written as a 0
 * or 1 presence flag followed by its content. Each Parcel constructor reads the same fields in the
 * same order as the matching writeToParcel, so a change to one must be made to the other. Enum
 * values travel as their constant names and are rebuilt with valueOf.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.AddressStatus

data class AddressFormResponse(
    @SerializedName("data")
    val data: Data?
) : Parcelable {
    /**
     * Reads the flag written by writeToParcel; on 1, the Data fields follow directly in the same
     * parcel and are read by Data's CREATOR.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes 0 when data is null, otherwise 1 followed by Data's own fields, so the reader can
     * tell the two cases apart.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressFormResponse> {
        override fun createFromParcel(parcel: Parcel): AddressFormResponse {
            return AddressFormResponse(parcel)
        }

        override fun newArray(size: Int): Array<AddressFormResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The property names differ from the JSON keys for mesCounterNumber, mesFls and ownership, so
     * Gson relies on the SerializedName values rather than the property names.
     */
    data class Data(
        @SerializedName("flat")
        val flat: String?,
        @SerializedName("fls")
        val fls: String?,
        @SerializedName("house")
        val house: String?,
        @SerializedName("mesCounterNumber")
        val electroDeviceNumser: String?,
        @SerializedName("mesFls")
        val electroPaymentNumber: String?,
        @SerializedName("ownership")
        val ownerShip: AddressOwnershipResponse?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("street")
        val street: String?,
        @SerializedName("userPlaceId")
        val userPlaceId: Int?,
        @SerializedName("addressType")
        val addressType: EditAddressType?
    ) : Parcelable {
        /**
         * The order is five strings, the ownership flag and body, phone, street, the userPlaceId
         * flag and value, then the addressType flag and body. Strings need no flag because
         * Parcel's readString and writeString carry null themselves.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else AddressOwnershipResponse.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() != 0) EditAddressType.CREATOR.createFromParcel(parcel) else null
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(flat)
            parcel.writeString(fls)
            parcel.writeString(house)
            parcel.writeString(electroDeviceNumser)
            parcel.writeString(electroPaymentNumber)
            if (ownerShip == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                ownerShip.writeToParcel(parcel, flags)
            }
            parcel.writeString(phone)
            parcel.writeString(street)
            // An Int? needs a flag: userPlaceId 42 is written as the ints 1, 42, and null is
            // written as a single 0.
            if (userPlaceId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(userPlaceId)
            }
            if (addressType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                addressType.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
         * Parcelable machinery looks up.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        data class EditAddressType(
            @SerializedName("id")
            val id: AddressStatus?,
            @SerializedName("value")
            val value: String?
        ) : Parcelable {
            /**
             * The !! relies on writeToParcel having written a name after a flag of 1. valueOf
             * throws IllegalArgumentException if that name matches no AddressStatus constant.
             */
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else AddressStatus.valueOf(parcel.readString()!!),
                parcel.readString()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The name is stored rather than the ordinal, so reordering AddressStatus
                    // constants does not change what is read back.
                    parcel.writeString(id.name)
                }
                parcel.writeString(value)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<EditAddressType> {
                override fun createFromParcel(parcel: Parcel): EditAddressType {
                    return EditAddressType(parcel)
                }

                override fun newArray(size: Int): Array<EditAddressType?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
