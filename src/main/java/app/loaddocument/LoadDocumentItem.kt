/*
 * Describes one file the user can pick to load a document, by name and path. It passes both values
 * through a Parcel, and either may be null.
 */
package app.loaddocument

import android.os.Parcel
import android.os.Parcelable
import model.ListItem

/**
 * Модель каждого отображаемого объекта на экране выбора файла для загрузки документа
 */
data class LoadDocumentItem(
    val name: String?,
    val path: String?
) : ListItem, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so a null name or path survives the
        // round trip. The read order in createFromParcel must stay name, then path.
        parcel.writeString(name)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoadDocumentItem> {
        override fun createFromParcel(parcel: Parcel): LoadDocumentItem {
            return LoadDocumentItem(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LoadDocumentItem?> {
            return arrayOfNulls(size)
        }
    }
}
