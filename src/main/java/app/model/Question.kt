package app.model

import app.file.LocalFile
import model.ListItem

/** A question page of the poll being created (a poll question or an OSS question). */
interface Question : ListItem {
    val attachedFiles: List<LocalFile>

    fun isValid(): Boolean
}
