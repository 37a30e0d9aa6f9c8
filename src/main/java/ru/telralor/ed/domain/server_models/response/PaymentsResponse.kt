/*
 * Carries a payments response read from JSON through Gson's SerializedName keys and lets it be
 * passed between Android components as a Parcelable. The nesting is PaymentsResponse holding a
 * list of Data, and each Data holding an optional Address and a list of Epd. Each level writes its
 * own fields and then hands the same Parcel to its children's writeToParcel. Reading runs the same
 * path through each nested CREATOR, so all classes must keep their read order the same as their
 * write order. A nullable field is written as a leading 0, or as a 1 followed by the value.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import model.PollDate
import ru.telralor.ed.environment.enums.PaymentStatus
import ru.telralor.ed.environment.enums.PaymentsType

data class PaymentsResponse(
    @SerializedName("data")
    val data: List<Data>?
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a public static field, which is where the Android framework
         * looks for it when it rebuilds the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentsResponse> = object : Parcelable.Creator<PaymentsResponse> {
            override fun createFromParcel(parcel: Parcel): PaymentsResponse {
                return PaymentsResponse(
                    if (parcel.readInt() == 0) null
                    else mutableListOf<Data>().apply {
                        // The size is only present when the preceding flag was non-zero, so it
                        // must be read after that check and never for a null list.
                        val size = parcel.readInt()
                        addAll(
                            (0 until size).map {
                                // Elements are read back in the order writeToParcel wrote them,
                                // and each one consumes exactly its own fields from the shared
                                // parcel.
                                Data.CREATOR.createFromParcel(parcel)
                            }
                        )
                    }
                )
            }
            override fun newArray(size: Int): Array<PaymentsResponse?> {
                // Framework hook for creating typed arrays, so it only allocates slots and fills
                // none of them.
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        // Zero means none of the parcelled fields contain file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list is written as a flag, then the count, then each element. A list of two items
        // gives 1, 2 and then both bodies. An empty list gives 1, 0, so null and empty stay
        // distinct after reading back.
        when (data) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(data.size)
                data.map {
                    it.writeToParcel(dest, flags)
                }
            }
        }
    }

    /**
     * Groups one address with its Epd entries. Either part may be absent, and each absence is kept
     * separately through parcelling.
     */
    data class Data(
        @SerializedName("address")
        val address: Address?,
        @SerializedName("epds")
        val epds: List<Epd>?
    ) : Parcelable
    {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel): Data {
                    return Data(
                        when (parcel.readInt()) {
                            0 -> null
                            else -> Address.CREATOR.createFromParcel(parcel)
                        },
                        if (parcel.readInt() == 0) null
                        else mutableListOf<Epd>().apply {
                            val size = parcel.readInt()
                            addAll(
                                (0 until size).map {
                                    Epd.CREATOR.createFromParcel(parcel)
                                }
                            )
                        }
                    )
                }
                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }

            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The address flag and body must come before the epds block, because createFromParcel
            // reads in that order.
            when (address) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    address.writeToParcel(dest, flags)
                }
            }
            // Uses the same flag, count and elements layout as the top-level list.
            when (epds) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    dest.writeInt(epds.size)
                    epds.map {
                        it.writeToParcel(dest, flags)
                    }
                }
            }
        }

        // One entry in a Data's list, with every field nullable. Plain strings go straight through
        // writeString and readString. Nullable numbers, enums and booleans get a separate 0 or 1
        // presence flag.
        data class Epd(
            @SerializedName("Uin")
            val uin: String?,
            @SerializedName("AccrualAmount")
            val accrualAmount: Double?,
            @SerializedName("InsuranceAmount")
            val insuranceAmount: Double?,
            @SerializedName("Period")
            val period: String?,
            @SerializedName("EpdType")
            val epdType: PaymentsType?,
            @SerializedName("IsActualEpd")
            val isActualEpd: Boolean?,
            @SerializedName("PaymentAmount")
            val paymentAmount: String?,
            @SerializedName("PaymentDate")
            val paymentDate: String?,
            @SerializedName("PaymentStatus")
            val paymentStatus: PaymentStatus?,
            @SerializedName("Initiator")
            val initiator: String?,
            @SerializedName("CreateDate")
            val createDate: PollDate?,
            @SerializedName("PenaltyAmount")
            val penaltyAmount: String?,
            @SerializedName("link")
            val link: String?
        ): Parcelable
        {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Epd> = object : Parcelable.Creator<Epd> {
                    // Each argument consumes the parcel in the exact sequence of writeToParcel, so
                    // adding or reordering a field needs the same change in both places.
                    override fun createFromParcel(parcel: Parcel): Epd {
                        return Epd(
                            parcel.readString(),
                            when (parcel.readInt()) {
                                0 -> null
                                else -> parcel.readDouble()
                            },
                            when (parcel.readInt()) {
                                0 -> null
                                else -> parcel.readDouble()
                            },
                            parcel.readString(),
                            when (parcel.readInt()) {
                                0 -> null
                                else -> PaymentsType.valueOf(parcel.readString()!!)
                            },
                            when (parcel.readInt()) {
                                // A non-zero flag is followed by 1 for true or 0 for false. For
                                // example, isActualEpd = false is written as 1, 0 and read back as
                                // false rather than null.
                                0 -> null
                                else -> parcel.readInt() != 0
                            },
                            parcel.readString(),
                            parcel.readString(),
                            when (parcel.readInt()) {
                                0 -> null
                                else -> PaymentStatus.valueOf(parcel.readString()!!)
                            },
                            parcel.readString(),
                            parcel.readSerializable() as PollDate?,
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Epd?> {
                        return arrayOfNulls(size)
                    }

                }
            }
            override fun describeContents(): Int {
                return 0
            }
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(uin)
                // Primitive doubles cannot carry null, so the flag tells the reader whether a
                // readDouble follows.
                if (accrualAmount == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(accrualAmount) }
                if (insuranceAmount == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(insuranceAmount) }
                dest.writeString(period)
                // Enums travel by constant name and are rebuilt with valueOf. The name must
                // therefore still match a constant of that enum when it is read.
                if (epdType == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeString(epdType.name) }
                if (isActualEpd == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (isActualEpd) 1 else 0) }
                dest.writeString(paymentAmount)
                dest.writeString(paymentDate)
                if (paymentStatus == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeString(paymentStatus.name) }
                dest.writeString(initiator)
                // createDate goes through Java serialization and is cast back to PollDate on read.
                dest.writeSerializable(createDate)
                dest.writeString(penaltyAmount)
                dest.writeString(link)

            }
        }

    }

    /**
     * Location part of a Data entry. unom is an optional number, and address and flat are optional
     * strings.
     */
    data class Address(
        @SerializedName("unom")
        val unom: Int?,
        @SerializedName("address")
        val address: String?,
        @SerializedName("flat")
        val flat: String?
    ): Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
                override fun createFromParcel(parcel: Parcel): Address {
                    // Mirrors writeToParcel: a flag then unom when present, followed by the two
                    // strings.
                    return Address(
                        when (parcel.readInt()) {
                            0 -> null
                            else -> parcel.readInt()
                        },
                        parcel.readString(),
                        parcel.readString()
                    )
                }
                override fun newArray(size: Int): Array<Address?> {
                    return arrayOfNulls(size)
                }
            }
        }
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // When unom is set, the also block writes the flag 1 and the outer call then writes
            // the value. For unom = 42 this gives 1, 42. When unom is null, only a single 0 is
            // written, which matches the reader's flag check.
            dest.writeInt(unom?.also { dest.writeInt(1) } ?: 0)
            dest.writeString(address)
            dest.writeString(flat)
        }
    }

}
