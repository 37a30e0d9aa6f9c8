/*
 * Maps a NewsResponse.Data into a NewsItem2 by passing its twelve fields in order, so each lands
 * in the constructor parameter at the same position.
 */
package app.mapping

import news.model.NewsItem2
import ru.telralor.ed.domain.server_models.response.NewsResponse

fun NewsResponse.Data.toNewsItem() = NewsItem2(
        address,
        district,
        districtId,
        id,
        source,
        text,
        textPreview,
        theme,
        from,
        ts,
        type,
        read
)
