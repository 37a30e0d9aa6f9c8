package app.ui.news

import ru.telralor.ed.domain.server_models.response.NewsItem

/**
 * Clicks on a row of the news list.
 */
interface NewsItemListener {
    fun onNewsClick(newsItem: NewsItem)
}
