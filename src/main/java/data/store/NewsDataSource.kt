package data.store

import news.model.NewsItem2

/**
 * One news item by its id (GET notifier/news/{newsId}); null when the response has no data.
 */
interface NewsDataSource {
    suspend fun getNews(id: String): NewsItem2?
}
