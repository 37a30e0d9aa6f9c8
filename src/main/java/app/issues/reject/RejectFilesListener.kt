package app.issues.reject

import app.file.LocalFile

/** Taps in the reject screen's photo strip: the add tile, and the remove button of a photo. */
interface RejectFilesListener {
    fun onPickRequested()

    fun onRemoveFile(item: LocalFile)
}
