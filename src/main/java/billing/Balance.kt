/*
 * Balance carries one account's billing-period figures and implements Parcelable by hand.
 * writeToParcel and BalanceCreator.createFromParcel must walk the eleven fields in exactly the
 * same order, because the parcel holds no field names. Nullable numbers are stored as an int flag
 * followed by the value when present. The three PollDate fields go through Java serialization
 * instead, which records null on its own.
 */
package billing

import android.os.Parcel
import android.os.Parcelable
import model.PollDate

data class Balance(
    val bookId: Long?,
    val numberAccount: Long?,
    val dateStartPeriod: PollDate?,
    val dateEndPeriod: PollDate?,
    val datePeriodKs: PollDate?,
    val payLastBill: Float?,
    val sumPay: Float?,
    val sumReturns: Float?,
    val sumCurrent: Float?,
    val sumRolls: Float?,
    val balance: Float?
) : Parcelable {
  override fun describeContents(): Int = 0
  override fun writeToParcel(out: Parcel, flags: Int) {
    // Each nullable number is written as a flag, 0 for null, or 1 followed by the value. For
    // example, bookId 7 is written as 1 then 7, and a null bookId is written as just 0.
    if (bookId == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeLong(bookId)
    }
    if (numberAccount == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeLong(numberAccount)
    }
    // Dates use writeSerializable, so PollDate must be Serializable; the casts in createFromParcel
    // rely on this, and null dates need no flag.
    out.writeSerializable(dateStartPeriod)
    out.writeSerializable(dateEndPeriod)
    out.writeSerializable(datePeriodKs)
    if (payLastBill == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeFloat(payLastBill)
    }
    if (sumPay == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeFloat(sumPay)
    }
    if (sumReturns == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeFloat(sumReturns)
    }
    if (sumCurrent == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeFloat(sumCurrent)
    }
    if (sumRolls == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeFloat(sumRolls)
    }
    if (balance == null) out.writeInt(0)
    else {
      out.writeInt(1)
      out.writeFloat(balance)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Balance> = BalanceCreator()
  }
}

private class BalanceCreator : Parcelable.Creator<Balance> {
  /**
   * Kotlin evaluates these arguments left to right, so each flag is read before its value, and the
   * reads line up with both writeToParcel and the constructor's parameter order.
   */
  override fun createFromParcel(parcel: Parcel) = Balance(
      if (parcel.readInt() == 0) null else parcel.readLong(),
      if (parcel.readInt() == 0) null else parcel.readLong(),
      parcel.readSerializable() as PollDate?,
      parcel.readSerializable() as PollDate?,
      parcel.readSerializable() as PollDate?,
      if (parcel.readInt() == 0) null else parcel.readFloat(),
      if (parcel.readInt() == 0) null else parcel.readFloat(),
      if (parcel.readInt() == 0) null else parcel.readFloat(),
      if (parcel.readInt() == 0) null else parcel.readFloat(),
      if (parcel.readInt() == 0) null else parcel.readFloat(),
      if (parcel.readInt() == 0) null else parcel.readFloat()
  )

  override fun newArray(size: Int): Array<Balance?> = arrayOfNulls(size)
}
