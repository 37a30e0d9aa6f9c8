/*
 * FormValue holds one answer on a form (free text, chosen options and image identities) and lets
 * it travel through an Android Parcel. writeToParcel and createFromParcel must handle the fields
 * in the same order: text, then options, then images. Each list is preceded by a presence flag
 * and, when present, its size. Because the class is a data class with var fields, the object can
 * be changed after it is unparcelled.
 */
package app.issueform

import model.ItemIdentity
import android.os.Parcel
import android.os.Parcelable
import ru.telralor.ed.domain.server_models.response.FormResponse

data class FormValue(var text: String? = null,
                          var options: List<FormResponse.Option>? = null,
                          var images: List<ItemIdentity>? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // A null list is written as a single 0. Otherwise a 1 is written, then the size, then each
        // element. For example, two options are written as 1, 2, option, option, and an empty list
        // as 1, 0.
        options.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this.size)
                this.forEach { parcel.writeSerializable(it) }
            }
        }
        images.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this.size)
                // Images go through writeValue rather than writeSerializable, so the reader uses
                // readValue with this class's class loader to restore them.
                this.forEach { parcel.writeValue(it) }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString() = "Value(string=$text, option=$options, images=$images)"

    companion object CREATOR : Parcelable.Creator<FormValue> {
        override fun createFromParcel(parcel: Parcel): FormValue {
            val text = parcel.readString()
            // Reads mirror the write order exactly. Any mismatch in flags or sizes would shift
            // every later read and break the casts below.
            val options: List<FormResponse.Option>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val arrayList = ArrayList<FormResponse.Option>(size)
                repeat(size) {
                    arrayList.add(parcel.readSerializable() as FormResponse.Option)
                }
                arrayList
            }
            val images: List<ItemIdentity>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val arrayList = ArrayList<ItemIdentity>(size)
                repeat(size) {
                    arrayList.add(parcel.readValue(FormValue::class.java.classLoader) as ItemIdentity)
                }
                arrayList
            } else null
            return FormValue(text, options, images)
        }

        override fun newArray(size: Int): Array<FormValue?> {
            return arrayOfNulls(size)
        }
    }
}
