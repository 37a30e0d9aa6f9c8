/*
 * Opens remote files for the user: images go straight to a preview screen, and other files are
 * served from an earlier completed download or fetched anew through Android's DownloadManager.
 * downloadAndOpen first looks up a stored download id for the file's storeId and reuses the
 * finished file if DownloadManager still has it. Otherwise it enqueues a download, and
 * pollDownload queries that download's row in a loop, publishing each snapshot of bytes, status,
 * Uri and MIME type into stateFlow. On success a record pairing the storeId with the download id
 * is saved.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import app.file.DownloadingProgress
import app.file.RemoteFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import download.DownloadRecord
import ru.telralor.ed.app.ui.image.ImageActivity
import saver.di.CountSource
import saver.di.DownloadRecordStore

class DownloadStatusRepository : FileOpener, KoinComponent {
    /**
     * Holds null until the first poll publishes, and each iteration replaces the value, so
     * collectors see only the latest snapshot.
     */
    private val _stateFlow = MutableStateFlow<DownloadingProgress?>(null)
    override val stateFlow: StateFlow<DownloadingProgress?> = _stateFlow

    /**
     * Resolved from Koin on first use under a lock; it supplies the download id stored for a
     * file's storeId.
     */
    private val store: CountSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(CountSource::class, null, null)
    }
    /**
     * Resolved lazily like store; it receives a record of storeId and download id once a download
     * succeeds.
     */
    private val recordStore: DownloadRecordStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(DownloadRecordStore::class, null, null)
    }

    // Polls the download every 50 ms, publishing its progress until it succeeds or fails.
    private suspend fun pollDownload(
        manager: DownloadManager,
        file: RemoteFile,
        downloadId: Long
    ) {
        var downloadStatus = 0
        // The starting value 0 matches neither terminal status, so the body runs at least once.
        while (downloadStatus != DownloadManager.STATUS_FAILED && downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
            val query = DownloadManager.Query().apply {
                setFilterById(downloadId)
            }
            val cursor = manager.query(query)
            // No row for the id means DownloadManager no longer tracks this download, which is
            // handled in the else branch.
            if (cursor.moveToFirst()) {
                downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val bytesDownloaded =
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                // An unknown total of -1 is published as 0.
                val bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    .takeIf { it != -1L } ?: 0L
                // The Uri and MIME type are read only on success, so earlier snapshots carry null
                // for both.
                val uri: Uri? = if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    manager.getUriForDownloadedFile(downloadId)
                } else null
                val mimeType: String? = if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    manager.getMimeTypeForDownloadedFile(downloadId)
                } else null
                _stateFlow.value = DownloadingProgress(
                    file,
                    bytesDownloaded,
                    bytesTotal,
                    DownloadingProgress.DownloadStatus.fromCode(downloadStatus),
                    uri,
                    mimeType
                )
                // This runs on the final iteration, because a successful status also ends the
                // loop.
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    recordStore.save(DownloadRecord(file.storeId, downloadId))
                }
                cursor.close()
                // The cursor is closed before suspending, and the 50 ms pause limits polling to
                // about 20 queries per second.
                delay(50)
            } else {
                // Progress of -1 bytes marks unknown values when the download's row has
                // disappeared, and the state is reported as Canceled.
                _stateFlow.value = DownloadingProgress(
                    file,
                    -1,
                    -1,
                    DownloadingProgress.DownloadStatus.Canceled
                )
                cursor.close()
                return
            }
        }
    }

    override suspend fun openFile(context: Context, file: RemoteFile) {
        // Images never touch DownloadManager. Their URL goes to ImageActivity on the main
        // dispatcher, while other files are handled on IO.
        if (file.isImage) {
            withContext(Dispatchers.Main) {
                showPreview(context, file)
            }
        } else {
            withContext(Dispatchers.IO) {
                downloadAndOpen(context, file)
            }
        }
    }

    fun showPreview(context: Context, file: RemoteFile) {
        // The image check is repeated here because this public method can be called directly.
        if (file.isImage) {
            val intent = ImageActivity.createIntent(context, file.url, true)
            context.startActivity(intent)
        } else throw IllegalArgumentException("File must be an image to show its preview")
    }

    suspend fun downloadAndOpen(context: Context, remoteFile: RemoteFile) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = store.findDownloadId(remoteFile.storeId)

        // -1 stands in for a missing id. getUriForDownloadedFile returns null when no completed
        // download matches, so both cases fall through to a fresh download.
        val alreadyDownloadedUri = manager.getUriForDownloadedFile(downloadId ?: -1L)
        if (alreadyDownloadedUri != null) {
            val mimeType = manager.getMimeTypeForDownloadedFile(downloadId ?: -1L)
            FileHelper.openFile(context, alreadyDownloadedUri, mimeType)
            return
        }

        val downloadUrl = remoteFile.url
        // The MIME type comes from the extension, and an unknown extension aborts before anything
        // is enqueued.
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(remoteFile.extension) ?: throw IllegalArgumentException("No mime type for file $remoteFile")
        val newDownloadId: Long = FileHelper.enqueueDownload(downloadUrl, mimeType, remoteFile.storeId, context)
        // This suspends until the download ends or disappears. The outcome reaches callers only
        // through stateFlow; the file is not opened here.
        pollDownload(manager, remoteFile, newDownloadId)
    }
}
