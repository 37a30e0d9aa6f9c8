package app.ui.news

import ru.telralor.ed.domain.server_models.response.NewsItem

/**
 * Clicks on a row of the top (alerts) block: the row itself, or its link, which passes the news id.
 */
interface NewsListener {
    fun onNewsClick(newsItem: NewsItem)
    fun onLinkClick(url: String?)
}
