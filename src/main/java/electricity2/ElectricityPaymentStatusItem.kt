/*
 * Pairs a payment status filter with a selection flag, so it can serve as an identified list item
 * and travel between Android components as a Parcelable. The status name is used both as the item
 * id and as the parcel form of the status. The flag is written as an int, and the creator reads
 * both values back in the same order.
 */
package electricity2

import android.os.Parcel
import android.os.Parcelable
import model.ItemIdentity

data class ElectricityPaymentStatusItem(
    val status: ElectricityPaymentFilter,
    val isSelected: Boolean
) : ItemIdentity, Parcelable {
    override val itemId: String
        get() = status.name

    override fun describeContents() = 0

    override fun toString(): String {
        return "ElectricityPaymentStatusItem(status=$status, isSelected=$isSelected)"
    }

    /**
     * Writes the enum by name, not ordinal, so reordering ElectricityPaymentFilter does not change
     * what is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(status.name)
        writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElectricityPaymentStatusItem> = StatusItemCreator()
    }

    private class StatusItemCreator : Parcelable.Creator<ElectricityPaymentStatusItem> {
        override fun createFromParcel(parcel: Parcel): ElectricityPaymentStatusItem = with(parcel) {
            // Reads in write order. A null string makes !! throw, and a name unknown to valueOf
            // throws IllegalArgumentException. Any nonzero int counts as selected.
            ElectricityPaymentStatusItem(
                status = ElectricityPaymentFilter.valueOf(readString()!!),
                isSelected = (readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<ElectricityPaymentStatusItem?> {
            return arrayOfNulls(size)
        }
    }
}
