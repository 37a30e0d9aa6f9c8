/*
 * Exposes paged electricity payment history as a Flow of PagingData, fetching each page through
 * ElectricityPaymentDataSource. requestInfo must be set before the flow is first collected, since
 * each new paging source reads it when it is created. Every page load reports the server's total
 * into totalCount. invalidate() acts on the most recently created source, so Paging builds a fresh
 * one that uses the current requestInfo.
 */
package app.remote

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import model.ApiException
import electricity2.ElectricityPayment
import electricity2.ElectricityPaymentFilter as PaymentFilter
import electricity2.ElectricityPaymentRequest as PaymentRequestInfo
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import paymentdata.ElectricityPaymentDataSource

class IndicationPager(private val dataSource: ElectricityPaymentDataSource) {

    private val _totalCount = MutableStateFlow<Int?>(null)
    val totalCount = _totalCount as StateFlow<Int?>

    /**
     * Must be assigned before collection; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestInfo: PaymentRequestInfo

    private var pagingSource: IndicationPagingSource? = null

    fun getPagingPayments(config: PagingConfig): Flow<PagingData<ElectricityPayment>> {
        val flow = Pager(
            config,
            pagingSourceFactory = {
                IndicationPagingSource(
                    requestInfo,
                    dataSource
                ) { totalSize ->
                    _totalCount.value = totalSize
                }.also {
                    // Only the latest source is kept, so invalidate() reaches the one currently
                    // serving data.
                    pagingSource = it
                }
            }
        ).flow
        return flow
    }

    fun invalidate() {
        pagingSource?.invalidate()
    }

    class IndicationPagingSource(
        private val requestInfo: PaymentRequestInfo,
        private val dataSource: ElectricityPaymentDataSource,
        private val onTotalSize: (Int) -> Unit
    ) : PagingSource<Int, ElectricityPayment>() {

        override fun getRefreshKey(state: PagingState<Int, ElectricityPayment>): Int? {
            return state.anchorPosition?.let { anchorPosition ->
                val anchorPage = state.closestPageToPosition(anchorPosition)
                anchorPage?.nextKey
            }
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ElectricityPayment> {
            return try {
                // A refresh, or a load without a key, starts at page 1.
                val nextPage = if (params is LoadParams.Refresh) 1 else params.key ?: 1
                val billingPayments = dataSource.fetchPaymentHistory(
                    userPlaceId = requestInfo.userPlaceId,
                    dateFrom = requestInfo.startPeriod,
                    dateTo = requestInfo.endPeriod,
                    status = if (requestInfo.status == PaymentFilter.ALL) null else requestInfo.status.name,
                    pageSize = params.loadSize,
                    page = nextPage
                )
                // Entries with a null status are dropped, so a page may hold fewer items than
                // loadSize.
                val filtered = billingPayments.history.filter { it.status != null }
                // A missing pageData reports a total of 0.
                val totalSize = billingPayments.pageData?.total ?: 0
                onTotalSize(totalSize)
                val pageCount = billingPayments.pageData?.pagesCount
                // Example: with pagesCount 3, page 1 gives prevKey null and nextKey 2, and page 3
                // gives prevKey 2 and nextKey null; a missing or zero count ends paging after this
                // page.
                LoadResult.Page(
                    data = filtered,
                    prevKey = if (nextPage == 1) null else nextPage - 1,
                    nextKey = if (pageCount == null || pageCount == 0 || pageCount == nextPage) null else nextPage + 1
                )
            } catch (e: IOException) {
                // Only IOException and ApiException become error results; any other exception
                // propagates out of load.
                return LoadResult.Error(e)
            } catch (e: ApiException) {
                return LoadResult.Error(e)
            }
        }
    }

}
