/*
 * Fetches a PromoCodeEnterResult by key from CatalogLocal; the result may be null.
 */
package fetch

import app.remote.CatalogLocal
import app.scores.PromoCodeEnterResult

class AttachmentSourceImpl(private val repo: CatalogLocal) : KeyedFetcher {
    override suspend fun fetchByKey(key: String): PromoCodeEnterResult? = repo.getCatalogItem(key)
}
