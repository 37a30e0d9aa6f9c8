/*
 * Builds the app's PageData from a server page-data response, copying each paging and sort field.
 */
package page.mapping

import app.claims.model.PageData
import ru.telralor.ed.domain.server_models.response.common.PageDataResponse

internal fun PageDataResponse.toPageInfo() = PageData(
    currentPage, pageSize, pagesCount, sortField = sortField, sortDir = sortDir, total = total
)
