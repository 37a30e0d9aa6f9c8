package app.model

import app.file.LocalFile

/** A question page of the poll being created (a poll question or an OSS question). */
interface Question {
    val attachedFiles: List<LocalFile>

    fun isValid(): Boolean
}
