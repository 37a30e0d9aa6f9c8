package app.bookmarks

import data.store.NewsDataSource
import news.model.NewsItem2

/** One news item by its id, for screens opened from a link or a push. */
class BookmarkRepository(
    private val dataSource: NewsDataSource
) {
    suspend fun getSingleNews(id: String): NewsItem2? = dataSource.getNews(id)
}
