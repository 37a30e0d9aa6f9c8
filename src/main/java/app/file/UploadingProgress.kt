/*
 * Holds the upload progress of a local file; empty() is already finished and has no file.
 */
package app.file

data class UploadingProgress(val file: LocalFile?, val uploaded: Long, val isFinished: Boolean = false, val isIntermediate: Boolean = false) {
    companion object {
        fun empty() = UploadingProgress(null, -1, true, false)
    }
}
