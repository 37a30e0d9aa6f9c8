package page.mapping

import page.model.PageData
import ru.telralor.ed.domain.server_models.response.common.PageDataResponse

internal fun PageDataResponse.toPageInfo() = PageData(
    currentPage, pageSize, pagesCount, total, sortField, sortDir
)
