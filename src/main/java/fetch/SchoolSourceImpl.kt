/*
 * Supplies a BannerSection by delegating straight to CatalogLocal.getCatalogSecondary.
 */
package fetch

import app.remote.CatalogLocal
import app.scores.BannerSection

class SchoolSourceImpl(private val repo: CatalogLocal) : SummaryFetcher {
    override suspend fun fetchSummary(): BannerSection = repo.getCatalogSecondary()
}
