/*
 * Reports how far a remote file's download has got: downloaded and total byte counts, a status
 * mapped from DownloadManager codes, and optionally the downloaded file's uri and mime type.
 */
package app.file

import android.app.DownloadManager
import android.net.Uri

data class DownloadingProgress(val file: RemoteFile,
                               val downloadedBytes: Long,
                               val totalBytes: Long,
                               val status: DownloadStatus,
                               val downloadedFileUri: Uri? = null,
                               val downloadedFileMimeType: String? = null) {
    enum class DownloadStatus {
        Running, Pending, Paused, Failed, Canceled, Succesful, Unknown;

        companion object {
            /**
             * Canceled is never produced by this mapping, and any code not listed here gives
             * Unknown.
             */
            fun fromCode(code: Int) = when (code) {
                DownloadManager.STATUS_FAILED -> Failed
                DownloadManager.STATUS_RUNNING -> Running
                DownloadManager.STATUS_PAUSED -> Paused
                DownloadManager.STATUS_SUCCESSFUL -> Succesful
                DownloadManager.STATUS_PENDING -> Pending
                else -> Unknown
            }
        }

        /**
         * finished and inProgress never overlap, and Unknown counts as neither, so callers must
         * handle it separately.
         */
        val finished: Boolean
            get() = this == Failed || this == Canceled || this == Succesful

        val inProgress: Boolean
            get() = this == Running || this == Pending || this == Paused
    }
}
