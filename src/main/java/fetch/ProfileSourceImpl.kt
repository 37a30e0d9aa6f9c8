/*
 * Supplies AllScores by delegating straight to CatalogLocal.getCatalogMain.
 */
package fetch

import app.remote.CatalogLocal
import app.scores.AllScores

class ProfileSourceImpl(private val repo: CatalogLocal) : ItemFetcher {
    override suspend fun fetchItem(): AllScores = repo.getCatalogMain()
}
