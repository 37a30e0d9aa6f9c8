/*
 * Describes a payment type entry: a string resource id for its name, a recent count and a payment
 * kind. The resource id doubles as the item id, so two entries with the same name resource share
 * an id. As a Parcelable it writes two ints and then the kind name, and the creator reads them
 * back in that order.
 */
package electricity2

import android.os.Parcel
import android.os.Parcelable
import model.ItemIdentity
import ru.telralor.ed.environment.enums.PaymentKind

data class PaymentTypeInfo(
    val nameResId: Int,
    val recentCount: Int,
    val paymentKind: PaymentKind
) : Parcelable, ItemIdentity {
    override val itemId: String
        get() = nameResId.toString()

    override fun describeContents() = 0

    override fun toString(): String {
        return "PaymentTypeInfo(nameResId=$nameResId, recentCount=$recentCount, paymentKind=$paymentKind)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(nameResId)
        writeInt(recentCount)
        writeString(paymentKind.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentTypeInfo> = PaymentTypeInfoCreator()
    }

    private class PaymentTypeInfoCreator : Parcelable.Creator<PaymentTypeInfo> {
        /**
         * Reading out of order would silently swap nameResId and recentCount. A missing or unknown
         * kind name throws.
         */
        override fun createFromParcel(parcel: Parcel): PaymentTypeInfo = with(parcel) {
            PaymentTypeInfo(
                nameResId = readInt(),
                recentCount = readInt(),
                paymentKind = PaymentKind.valueOf(readString()!!)
            )
        }

        override fun newArray(size: Int): Array<PaymentTypeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
