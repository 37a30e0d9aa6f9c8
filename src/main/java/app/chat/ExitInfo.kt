/*
 * Carries an exit code and reason that can cross Android parcels. writeToParcel writes the int and
 * then the string, and the creator reads them back in that same order. Equality and hashing use
 * both fields, while toString shows only the reason.
 */
package app.chat

import android.os.Parcel
import android.os.Parcelable

class ExitInfo(val code: Int, val reason: String) : Parcelable
{
	// True only when code is 4.
	val isSpecial get() = (this.code == 4)
	
	override fun toString() = this.reason
	
	override fun describeContents(): Int = 0
	
	override fun writeToParcel(out: Parcel, flags: Int)
	{
		out.writeInt(code)
		out.writeString(reason)
	}
	
	private class ExitReasonCreator : Parcelable.Creator<ExitInfo>
	{
		override fun createFromParcel(parcel: Parcel): ExitInfo
		{
			// The reads must follow the write order, and the !! throws if a null reason was read.
			return ExitInfo(parcel.readInt(), parcel.readString()!!)
		}
		
		override fun newArray(size: Int): Array<ExitInfo?>
		{
			return arrayOfNulls(size)
		}
	}
	
	override fun equals(other: Any?): Boolean
	{
		if (this === other) return true
		if (other !is ExitInfo) return false
		
		if (code != other.code) return false
		if (reason != other.reason) return false
		
		return true
	}
	
	override fun hashCode(): Int
	{
		var result = code
		result = 31 * result + reason.hashCode()
		return result
	}
	
	companion object
	{
		// A static CREATOR field is what Android uses to rebuild Parcelables.
		@JvmField val CREATOR: Parcelable.Creator<ExitInfo> = ExitReasonCreator()
	}
}
