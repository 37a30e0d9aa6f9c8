package notification

import download.DownloadRecord
import report.ReportDataSource

/**
 * The store of finished downloads (NotificationDaoRepository over DownloadedFileDao): each stored
 * file's token with its DownloadManager id. ReportRepository reaches it as its ReportDataSource.
 */
interface NotificationRepository : ReportDataSource {
    suspend fun saveNotification(record: DownloadRecord)

    suspend fun getIdByToken(token: String): Long?

    override suspend fun saveReport(record: DownloadRecord) = saveNotification(record)

    /** A token with no saved download reads as -1, an id DownloadManager never gives. */
    override suspend fun getTimestamp(id: String): Long = getIdByToken(id) ?: -1L
}
