package report

import download.DownloadRecord

/** Where finished downloads are kept: each stored file's id with its DownloadManager id. */
interface ReportDataSource {
    suspend fun saveReport(record: DownloadRecord)

    suspend fun getTimestamp(id: String): Long
}
