package fetch

import app.scores.ScoresActionHistory

interface ItemListFetcher {
    /**
     * Suspending call returning the history list.
     */
    suspend fun fetchItems(): List<ScoresActionHistory>
}
