/*
 * Claims list entries that are ObjectsResponse.Data, whatever their position.
 */
package app.ui.select

import ru.telralor.ed.domain.server_models.response.ObjectsResponse

object ObjectsDataMatcher {

    fun matches(item: Any, items: List<Any>, position: Int) = item is ObjectsResponse.Data

}
