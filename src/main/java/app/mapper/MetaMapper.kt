/*
 * Copies pagination and sorting fields from a server Meta response into a PageData model, one to
 * one, with no conversion.
 */
package app.mapper

import app.claims.model.PageData
import ru.telralor.ed.domain.server_models.response.common.Meta

object MetaMapper {

    @JvmStatic
    fun toPageInfo(meta: Meta): PageData = PageData(
        currentPage = meta.currentPage,
        pageSize = meta.pageSize,
        pagesCount = meta.pagesCount,
        sortDir = meta.sortDir,
        sortField = meta.sortField,
        total = meta.total,
    )
}
