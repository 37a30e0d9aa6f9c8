/*
 * Supplies EdScores by delegating straight to CatalogLocal.getCatalogTertiary.
 */
package fetch

import app.remote.CatalogLocal
import app.scores.EdScores

class ScheduleSourceImpl(private val repo: CatalogLocal) : DetailFetcher {
    override suspend fun fetchDetail(): EdScores = repo.getCatalogTertiary()
}
