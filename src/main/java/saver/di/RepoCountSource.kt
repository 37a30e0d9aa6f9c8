/*
 * Answers findDownloadId with the repository's getTimestamp value for that id.
 */
package saver.di

import app.remote.ReportRepository

class RepoCountSource(
    private val repo: ReportRepository,
) : CountSource {
    override suspend fun findDownloadId(id: String): Long = repo.getTimestamp(id)
}
