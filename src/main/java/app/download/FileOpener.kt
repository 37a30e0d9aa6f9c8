package app.download

import android.content.Context
import app.file.DownloadingProgress
import app.file.RemoteFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Opens a remote file: images in a preview, other files through a download whose progress is
 * published on [stateFlow] (null until the first download starts).
 */
interface FileOpener {
    val stateFlow: StateFlow<DownloadingProgress?>

    suspend fun openFile(context: Context, file: RemoteFile)

    suspend fun open(context: Context, file: RemoteFile) = openFile(context, file)

    suspend fun downloadFile(context: Context, file: RemoteFile) = openFile(context, file)

    fun getFlow(): Flow<DownloadingProgress?> = stateFlow

    fun downloadProgress(): Flow<DownloadingProgress?> = stateFlow

    val downloadFlow: Flow<DownloadingProgress?> get() = stateFlow

    /** The progress of the downloads started so far, without the initial empty state. */
    fun progressFlow(): Flow<DownloadingProgress> = stateFlow.filterNotNull()
}
