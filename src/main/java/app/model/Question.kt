package app.model

import android.os.Parcelable
import app.file.LocalFile
import model.ListItem

/** A question page of the poll being created (a poll question or an OSS question); kept in the draft's parcel and passed as a dialog payload. */
interface Question : ListItem, Parcelable {
    val attachedFiles: List<LocalFile>

    fun isValid(): Boolean
}
