/*
 * Fetches one news item by id and maps its payload, returning null when the response has no data.
 */
package app.polls2

import api.NewsApi
import app.mapping.toNewsItem
import data.store.NewsDataSource
import news.model.NewsItem2

class NewsRepositoryImpl(private val apiNews: NewsApi) : NewsDataSource {
    override suspend fun getNews(id: String
    ): NewsItem2? {
     return apiNews.getNewsById(id)
         .data?.toNewsItem()
    }
}
