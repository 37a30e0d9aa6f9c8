package fetch

import app.scores.BannerSection

interface SummaryFetcher {
    /**
     * Suspending call returning BannerSection.
     */
    suspend fun fetchSummary(): BannerSection
}
