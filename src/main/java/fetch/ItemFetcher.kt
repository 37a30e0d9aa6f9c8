package fetch

import app.scores.AllScores

interface ItemFetcher {
    /**
     * Suspending call returning AllScores.
     */
    suspend fun fetchItem(): AllScores
}
