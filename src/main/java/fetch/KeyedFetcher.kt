package fetch

import app.scores.PromoCodeEnterResult

interface KeyedFetcher {
    /**
     * Suspending call keyed by string, returning the PromoCodeEnterResult.
     */
    suspend fun fetchByKey(key: String): PromoCodeEnterResult?
}
