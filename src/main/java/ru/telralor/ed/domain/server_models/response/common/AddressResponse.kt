/*
 * Holds one address record that Gson builds from the server's JSON, with every field nullable, and
 * lets it be passed around Android in a Parcel. getAddressStatus reduces the list of relation
 * types to a single status by a fixed priority, and isConfirmedAddress builds on that result.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order.
 * Nullable numbers, booleans and the list are each written as a presence flag of 0 or 1, followed
 * by the value only when the flag is 1.
 */
package ru.telralor.ed.domain.server_models.response.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.AddressStatus

data class AddressResponse(
    @SerializedName("addressCaption")
    val addressCaption: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("addressCode")
    val addressCode: String?,
    @SerializedName("localAddressCaption")
    val localAddressCaption: String?,
    @SerializedName("favorite")
    val favorite: Boolean?,
    @SerializedName("flat")
    val flat: String?,
    @SerializedName("fls")
    val fls: String?,
    @SerializedName("hidden")
    val hidden: Boolean?,
    @SerializedName("mappingId")
    val mappingId: Int?,
    @SerializedName("relationType")
    val relationType: List<AddressStatus>?,
    @SerializedName("unom")
    val unom: Int?,
    @SerializedName("userPlaceId")
    val userPlaceId: Int?,
    @SerializedName("iconColor")
    val iconColor: String?,
    @SerializedName("notification")
    val notification: Boolean?,
    @SerializedName("mesFls")
    val mesFls: String?,
    @SerializedName("mesFlsCounterNumber")
    val mesFlsCounterNumber: String?
) : Parcelable {

    /**
     * Picks the strongest relation no matter where it sits in the list: OWNER beats REGISTERED,
     * which beats LIVES, then UNOFFICIAL. For example, [LIVES, OWNER] yields OWNER. A null list,
     * an empty list, or one holding only other values yields OTHER.
     */
    fun getAddressStatus(): AddressStatus {
        relationType?.let {
            if (it.isNotEmpty()) {
                if (it.contains(AddressStatus.OWNER)) {
                    return AddressStatus.OWNER
                } else if (it.contains(AddressStatus.REGISTERED)) {
                    return AddressStatus.REGISTERED
                } else if (it.contains(AddressStatus.LIVES)) {
                    return AddressStatus.LIVES
                } else if (it.contains(AddressStatus.UNOFFICIAL)) {
                    return AddressStatus.UNOFFICIAL
                }
            }
        }
        return AddressStatus.OTHER
    }

    // Адрес подтверждён, если пользователь владелец, зарегистрирован или проживает по нему
    fun isConfirmedAddress() = when (getAddressStatus()) {
        AddressStatus.OWNER, AddressStatus.REGISTERED, AddressStatus.LIVES -> true
        else -> false
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressCaption)
        parcel.writeString(caption)
        parcel.writeString(addressCode)
        parcel.writeString(localAddressCaption)
        // A flag of 0 means null, and no value follows it. Otherwise the flag is 1 and then 1 or 0
        // for the boolean, so true is written as 1,1 and false as 1,0. The same scheme is used for
        // hidden and notification.
        if (favorite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (favorite == true) 1 else 0)
        }
        parcel.writeString(flat)
        parcel.writeString(fls)
        if (hidden == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hidden == true) 1 else 0)
        }
        // Integers use the same flag, so a null mappingId stays distinct from a stored 0.
        if (mappingId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mappingId)
        }
        if (relationType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the element count, then each status by its enum name. The reader restores
            // each one with valueOf, so the names must match on both sides.
            parcel.writeInt(relationType.size)
            relationType.forEach { parcel.writeString(it.name) }
        }
        if (unom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unom)
        }
        if (userPlaceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userPlaceId)
        }
        parcel.writeString(iconColor)
        if (notification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (notification == true) 1 else 0)
        }
        parcel.writeString(mesFls)
        parcel.writeString(mesFlsCounterNumber)
    }

    companion object CREATOR : Parcelable.Creator<AddressResponse> {
        override fun createFromParcel(parcel: Parcel): AddressResponse {
            val addressCaption = parcel.readString()
            val caption = parcel.readString()
            val addressCode = parcel.readString()
            val localAddressCaption = parcel.readString()
            // The flag is read first, and the second readInt runs only when the flag is nonzero.
            // This mirrors the writer, so the read position stays in step with what was written.
            val favorite = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val flat = parcel.readString()
            val fls = parcel.readString()
            val hidden = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val mappingId = if (parcel.readInt() == 0) null else parcel.readInt()
            val relationType = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val arrayOfNulls = ArrayList<AddressStatus>(size)
                // valueOf throws IllegalArgumentException for a name that AddressStatus lacks, and
                // the !! throws if a null string was read.
                for (idx in 0 until size) arrayOfNulls.add(AddressStatus.valueOf(parcel.readString()!!))
                arrayOfNulls
            }
            val unom = if (parcel.readInt() == 0) null else parcel.readInt()
            val userPlaceId = if (parcel.readInt() == 0) null else parcel.readInt()
            val iconColor = parcel.readString()
            val notification = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val mesFls = parcel.readString()
            val mesFlsCounterNumber = parcel.readString()
            // Arguments are passed in constructor order, which differs from none of the read
            // order, so adding a field means updating the writer, the reader and this call
            // together.
            return AddressResponse(addressCaption, caption, addressCode, localAddressCaption,
                favorite, flat, fls, hidden, mappingId, relationType, unom, userPlaceId, iconColor,
                notification, mesFls, mesFlsCounterNumber)
        }

        /**
         * Returns an array of nulls for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<AddressResponse?> {
            return arrayOfNulls(size)
        }
    }
}
