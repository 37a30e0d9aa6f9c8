/*
 * Wraps news repository calls for top items, bottom items, filters and dismissal. Each call is
 * passed as a block, together with the caller's success and error callbacks, to the inherited
 * execute. Nullable arguments are turned into empty strings before they reach the repository, and
 * the combined loader runs both list requests in parallel.
 */
package app.issues2

import app.remote.NewsRepository
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse
import ru.telralor.ed.domain.server_models.response.NewsResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class NewsUseCase(
    private val newsRepository: NewsRepository,
    errorHandler: ErrorMapper,
) : ErrorHandlingBase(errorHandler) {

    /**
     * Holds the two lists built by loadAlertsAndNews; either list may be empty.
     */
    data class AlertsAndNews(
        val alerts: List<NewsResponse.Data>,
        val news: List<NewsResponse.Data>,
    )

    /**
     * Requests the "top" list with an empty third argument and the period in the last slot.
     */
    suspend fun loadTopNews(
        type: String?,
        period: String?,
        onSuccess: (NewsResponse) -> Unit,
        onError: (UiState) -> Unit,
    ) = execute(
        block = { newsRepository.getNews("top", type.orEmpty(), "", period.orEmpty()) },
        onSuccess = onSuccess,
        onError = onError
    )

    suspend fun loadAlertsAndNews(
        type: String?,
        period: String?,
        sort: String?,
        onSuccess: (AlertsAndNews) -> Unit,
        onError: (UiState) -> Unit,
    ) = execute(
        block = {
            // Alerts ("top") and news ("bottom") are requested concurrently.
            coroutineScope {
                // Both requests start before either is awaited, so the wait is roughly that of the
                // slower one; if either throws, coroutineScope cancels the other and the failure
                // leaves the block.
                val topDef = async { newsRepository.getNews("top", type.orEmpty(), "", sort.orEmpty()) }
                val botDef = async { newsRepository.getNews("bottom", type.orEmpty(), period.orEmpty(), sort.orEmpty()) }
                // A response whose data is null gives an empty list, so a missing section comes
                // back empty instead of failing.
                val alerts = topDef.await().data.orEmpty()
                val news = botDef.await().data.orEmpty()
                AlertsAndNews(alerts, news)
            }
        },
        onSuccess = onSuccess,
        onError = onError
    )

    suspend fun loadNewsFilters(
        onSuccess: (NewsFiltersResponse) -> Unit,
        onError: (UiState) -> Unit,
    ) = execute(
        block = { newsRepository.getNewsFilters() },
        onSuccess = onSuccess,
        onError = onError
    )

    suspend fun loadBottomNews(
        type: String?,
        period: String?,
        sort: String?,
        onSuccess: (NewsResponse) -> Unit,
        onError: (UiState) -> Unit,
    ) = execute(
        block = { newsRepository.getNews("bottom", type.orEmpty(), period.orEmpty(), sort.orEmpty()) },
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * A null id is sent to moveNews as an empty string rather than being rejected here.
     */
    suspend fun dismissNews(
        id: String?,
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit,
    ) = execute(
        block = { newsRepository.moveNews(id.orEmpty()) },
        onSuccess = onSuccess,
        onError = onError
    )
}
