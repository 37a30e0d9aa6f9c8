/*
 * Combines NewsApi for the list, filters and moves with NewsDataSource for a single item, turning
 * null query strings into empty ones.
 */
package app.remote

import api.NewsApi
import data.store.NewsDataSource
import ru.telralor.ed.domain.server_models.request.NewsMoveRequest

class NewsRepository(
    private val apiNews: NewsApi, private val newsDataSource: NewsDataSource
) {
    // четвёртый параметр запроса остаётся значением по умолчанию
    suspend fun getNews(id: String, from: String?, to: String?, type: String?) =
        apiNews.getNews(id, from.orEmpty(), to.orEmpty(), since = type.orEmpty())
    suspend fun getNewsFilters() = apiNews.getNewsFilters()
    /**
     * A single item comes from NewsDataSource, not NewsApi.
     */
    suspend fun getNewsItem(id: String) = newsDataSource.getNews(id)
    /**
     * Returns Unit, so the API response is dropped; a null move is sent as an empty string.
     */
    suspend fun moveNews(move: String?) {
        apiNews.moveNews(NewsMoveRequest(move.orEmpty()))
    }
}
