/*
 * Implements DownloadRecordStore by passing each record straight to the repository's saveReport.
 */
package saver.di

import app.remote.ReportRepository
import download.DownloadRecord

class RepoSaver(
    private val repo: ReportRepository,
) : DownloadRecordStore {
    override suspend fun save(record: DownloadRecord): Unit = repo.saveReport(record)
}
