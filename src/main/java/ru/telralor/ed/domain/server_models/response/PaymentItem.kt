/*
 * Pairs a payment entry with an address as a parcelable list row. Both parts use their own
 * Parcelable code, and the constructor reads them in the order writeToParcel writes: payment flag
 * and body, then address flag and body.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import model.ListItem
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

data class PaymentItem(
    val payment: PaymentsResponse.Data.Epd?,
    val address: AddressResponse?
) : ListItem, Parcelable {

    // Each nullable field is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else PaymentsResponse.Data.Epd.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) AddressResponse.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    /**
     * A null part writes only its 0 flag, so reading skips its CREATOR; with payment null and
     * address set, the parcel holds 0, then 1 and the address fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (payment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payment.writeToParcel(parcel, flags)
        }
        if (address == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentItem> {
        override fun createFromParcel(parcel: Parcel): PaymentItem {
            return PaymentItem(parcel)
        }

        override fun newArray(size: Int): Array<PaymentItem?> {
            return arrayOfNulls(size)
        }
    }

}
