/*
 * Loads the home screen's counters and its latest news item. Each method launches a coroutine on
 * the IO dispatcher in the caller's scope, calls one repository through ApiCallHelper, reduces the
 * response to a number or a single item, and then calls the callback on the Main dispatcher. A
 * null result from the helper becomes zero, or a null news item. The methods share no state beyond
 * the injected repositories, so they can be called in any order.
 */
package app.issues2

import app.remote.AnnouncementRepository
import app.remote.IssuesRemote
import app.remote.NeighborsRemote
import app.remote.NewsRepository
import app.remote.PaymentsRepository
import app.ui.util.ApiCallHelper
import app.ui.util.DateTimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import ru.telralor.ed.domain.server_models.response.NewsResponse
import ru.telralor.ed.domain.server_models.response.PaymentsResponse
import ru.telralor.ed.environment.enums.PaymentStatus

class HomeScreenLoader(
    private val newsRepository: NewsRepository,
    private val announcementsRepository: AnnouncementRepository,
    private val issuesRepository: IssuesRemote,
    private val paymentsRepository: PaymentsRepository,
    private val neighborRepository: NeighborsRemote,
) {
    fun countAnnouncements(
        coroutineScope: CoroutineScope,
        allowedAddress: String,
        callback: (Int) -> Unit,
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            val annResponse = ApiCallHelper.apiCall {
                // The address is sent as the "userPlaceIds" filter, and the count is the size of
                // the returned list.
                announcementsRepository.getAnnouncements(mapOf("userPlaceIds" to allowedAddress)).data
            }?.size ?: 0
            withContext(Dispatchers.Main) { callback(annResponse) }
        }
    }

    fun countIssues(
        coroutineScope: CoroutineScope,
        allowedAddress: String,
        callback: (Int) -> Unit,
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            val issuesCount = ApiCallHelper.apiCall {
                // The address is passed as free search text with grouping turned off, so the count
                // is the number of issueInfoDtos returned.
                issuesRepository.searchIssues(
                    search = allowedAddress,
                    showGrouped = false,
                ).data?.issueInfoDtos
            }?.size ?: 0
            withContext(Dispatchers.Main) { callback(issuesCount) }
        }
    }

    fun loadNeighborsCount(coroutineScope: CoroutineScope, callback: (Int) -> Unit) {
        coroutineScope.launch(Dispatchers.IO) {
            val response = ApiCallHelper.apiCall { neighborRepository.getNeighborsCount() }
            // The count arrives as a string: "12" gives 12, while a non-numeric value or a missing
            // response gives 0.
            val count = response?.data?.toIntOrNull() ?: 0
            withContext(Dispatchers.Main) { callback(count) }
        }
    }

    fun loadLatestNews(
        coroutineScope: CoroutineScope,
        allowedAddress: String,
        secondFilter: String?,
        callback: (NewsResponse.Data?) -> Unit,
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            // Both requests are started before either is awaited, so the "bottom" request runs
            // alongside "top". Each request stamps the current time as a UTC ISO string.
            val topDeferred = ApiCallHelper.apiCallAsync(this) {
                newsRepository.getNews("top", allowedAddress, secondFilter.orEmpty(), DateTimeUtils.toUtcIsoString(Date()))
            }
            val bottomDeferred = ApiCallHelper.apiCallAsync(this) {
                newsRepository.getNews("bottom", allowedAddress, secondFilter.orEmpty(), DateTimeUtils.toUtcIsoString(Date()))
            }

            // The newest "top" item wins; the "bottom" block is used only when "top" is empty.
            val topNews = topDeferred.await()?.data
            val latestTopNews = if (topNews?.isNotEmpty() == true) {
                // An item with no ts counts as 0, so an item with ts 100 beats one with a null ts.
                topNews.maxByOrNull { news -> news.ts ?: 0L }
            } else {
                bottomDeferred.await()?.data?.maxByOrNull { news -> news.ts ?: 0L }
            }

            // The callback gets null when neither block has any items.
            withContext(Dispatchers.Main) { callback(latestTopNews) }
        }
    }

    fun countUnpaidEpds(
        coroutineScope: CoroutineScope,
        allowedAddress: String,
        callback: (Int) -> Unit,
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            val derPayments = ApiCallHelper.apiCall {
                // Payments are requested for the "HALF_YEAR" period.
                paymentsRepository.getPayments(allowedAddress, "HALF_YEAR").data
            }

            val unpaidEpds = derPayments?.let {
                val epds = mutableListOf<PaymentsResponse.Data.Epd>()
                // EPDs from every payment entry are flattened into one list, and a null epds list
                // adds nothing. For example, entries holding [NOT_PAID, PAID] and null give a
                // count of 1.
                it.forEach { epds.addAll(it.epds.orEmpty()) }
                epds.count { epd -> epd.paymentStatus == PaymentStatus.NOT_PAID }
            } ?: 0

            withContext(Dispatchers.Main) { callback(unpaidEpds) }
        }
    }
}
