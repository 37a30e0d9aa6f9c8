/*
 * Supplies the ScoresActionHistory list by delegating to CatalogLocal.getCatalogList.
 */
package fetch

import app.remote.CatalogLocal
import app.scores.ScoresActionHistory

class LessonsSourceImpl(private val repo: CatalogLocal) : ItemListFetcher {
    override suspend fun fetchItems(): List<ScoresActionHistory> = repo.getCatalogList()
}
