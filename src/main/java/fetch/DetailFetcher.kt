package fetch

import app.scores.EdScores

interface DetailFetcher {
    /**
     * Suspending call returning EdScores.
     */
    suspend fun fetchDetail(): EdScores
}
