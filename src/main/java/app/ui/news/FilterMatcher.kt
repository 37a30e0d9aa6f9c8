/*
 * Claims a list entry for filter rows purely by type, ignoring position.
 */
package app.ui.news

import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse

object FilterMatcher {

    fun matches(item: Any, items: List<*>, position: Int) =
        item is NewsFiltersResponse.NewsFilter
}
