/*
 * Passes report saving and timestamp lookups straight through to ReportDataSource, adding no logic
 * of its own.
 */
package app.remote

import download.DownloadRecord
import report.ReportDataSource

class ReportRepository(private val dataSource: ReportDataSource) {

    suspend fun saveReport(record: DownloadRecord) {
        dataSource.saveReport(record)
    }

    suspend fun getTimestamp(id: String): Long {
        return dataSource.getTimestamp(id)
    }

}
