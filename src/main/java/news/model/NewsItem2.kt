/*
 * Represents one news entry and lets Android pass it between components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them. Each nullable
 * Int, Long or enum is preceded by an int flag of 1 or 0 so that null survives the round trip.
 * equals and hashCode cover all twelve fields, including the mutable type and read.
 */
package news.model

import android.os.Parcel
import android.os.Parcelable
import ru.telralor.ed.environment.enums.NewsType

/**
 * Внутренняя модель новости, используемая в приложении.
 */
class NewsItem2(
    val address: String?,
    val district: String?,
    val districtId: Int?,
    val id: String?,
    val source: String?,
    val text: String?,
    val textPreview: String?,
    val theme: String?,
    val from: String?,
    val ts: Long?,
    var type: NewsType?,
    var read: Boolean
) : Parcelable {

    /**
     * The read order must match writeToParcel. For districtId = null, the reader consumes one int,
     * 0, skips the value and moves on to the next string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readInt().takeIf { it != 0 }?.let { NewsType.valueOf(parcel.readString()!!) },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(district)
        // A present value is written as 1 followed by the value, and a null one as just 0. Strings
        // need no flag because writeString accepts null.
        parcel.writeInt(districtId?.let { 1 } ?: 0)
        districtId?.let { parcel.writeInt(it) }
        parcel.writeString(id)
        parcel.writeString(source)
        parcel.writeString(text)
        parcel.writeString(textPreview)
        parcel.writeString(theme)
        parcel.writeString(from)
        parcel.writeInt(ts?.let { 1 } ?: 0)
        ts?.let { parcel.writeLong(it) }
        parcel.writeInt(type?.let { 1 } ?: 0)
        // The enum is stored by name and restored through valueOf, so renaming a NewsType constant
        // breaks reading older parcels.
        type?.let { parcel.writeString(it.name) }
        // read is stored as 1 or 0 and read back as != 0.
        parcel.writeInt(if (read) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two copies of the same news that differ only in read are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsItem2) return false

        if (address != other.address) return false
        if (district != other.district) return false
        if (districtId != other.districtId) return false
        if (id != other.id) return false
        if (source != other.source) return false
        if (text != other.text) return false
        if (textPreview != other.textPreview) return false
        if (theme != other.theme) return false
        if (from != other.from) return false
        if (ts != other.ts) return false
        if (type != other.type) return false
        if (read != other.read) return false

        return true
    }

    /**
     * Because type and read are var, changing either one after the item is placed in a hash-based
     * set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = address?.hashCode() ?: 0
        result = 31 * result + (district?.hashCode() ?: 0)
        result = 31 * result + (districtId?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (textPreview?.hashCode() ?: 0)
        result = 31 * result + (theme?.hashCode() ?: 0)
        result = 31 * result + (from?.hashCode() ?: 0)
        result = 31 * result + (ts?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + if (read) 1 else 0
        return result
    }

    override fun toString(): String {
        // The output starts with News, not with the class name.
        return "News(address=$address, district=$district, districtId=$districtId, id=$id, source=$source, text=$text, textPreview=$textPreview, theme=$theme, from=$from, ts=$ts, type=$type, read=$read)"
    }

    /**
     * Android rebuilds instances through a static field named CREATOR, which this companion's name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<NewsItem2> {
        override fun createFromParcel(parcel: Parcel): NewsItem2 {
            return NewsItem2(parcel)
        }

        override fun newArray(size: Int): Array<NewsItem2?> {
            return arrayOfNulls(size)
        }
    }
}
