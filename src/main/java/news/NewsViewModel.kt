/*
 * Keeps the news feed, alerts, news filters and the user's addresses as LiveData for the UI, and
 * loads them through the news interactor. refreshNews builds an address parameter and a
 * current-time cursor, then handleAlertsAndNews replaces both lists. loadMoreNews and
 * loadMoreAlerts page further back from the oldest timestamped item, but only after a full page.
 * applyFilters and selectAddress change the request parameters and then refresh. A user-info
 * change rebuilds the address list, with the "all addresses" entry at index 0.
 */
package news

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import address.AddressItem
import domain.UserInfo
import kotlinx.coroutines.cancelChildren
import app.mapping.toNewsItem
import navigation.NavigationAction
import app.newsfilter.NewsFilterFragment
import app.address2.NewsFragment
import model.Event
import model.UiState as State
import app.profile.ProfileViewModel
import app.issues2.AddressInteractor
import app.issues2.NewsUseCase as NewsInteractor
import app.issues2.ProfileInteractor
import app.ui.util.createCircleDrawable
import app.ui.util.orEmptyList
import app.ui.util.toServerFormat
import app.ui.util.toStringOrEmpty
import app.ui.util.valueAt

import java.util.Date

import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse
import ru.telralor.ed.domain.server_models.response.NewsItem
import ru.telralor.ed.domain.server_models.response.NewsResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class NewsViewModel(
        private val newsInteractor: NewsInteractor,
        addressInteractor: AddressInteractor,
        application: Application,
        profileInteractor: ProfileInteractor) : ProfileViewModel(profileInteractor) {

    val alerts: MutableLiveData<MutableList<NewsItem>> = MutableLiveData()
    val news: MutableLiveData<MutableList<NewsItem>> = MutableLiveData()
    val state: MutableLiveData<Event<State>> = MutableLiveData()
    val filters: MutableLiveData<List<NewsFiltersResponse.NewsFilter>> = MutableLiveData()
    val addresses: MutableLiveData<MutableList<AddressItem>> = MutableLiveData()
    /**
     * 0 means no single address is chosen, so buildAddressFilterParam sends every visible address.
     */
    val selectedAddressId: MutableLiveData<Int> = MutableLiveData<Int>(0)
    val addressesError: MutableLiveData<Event<AddressesErrorResponse>> = MutableLiveData()

    /**
     * Holds the size of the last page received, not the total; paging stops once a page is shorter
     * than MAX_LIST_SIZE.
     */
    var newsCount = 0
        private set
    var alertsCount = 0
        private set
    /**
     * Written before every request; reading it before the first load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeOfLastNewsItem: String
    var filtersApplied: Boolean = false
        private set
    /**
     * Stays null until applyFilters runs, so earlier requests pass null as the sources argument.
     */
    var uncheckedSources: MutableList<String>? = null
        private set

    /**
     * Assigned in init because it needs a string resource from the application.
     */
    private val allAddresses: AddressItem
    /**
     * The argument is unused; the list is rebuilt from getVisibleAddresses(), and a null mappingId
     * becomes 0.
     */
    private fun applyUserInfo(userInfo: UserInfo) {
        addresses.value = getVisibleAddresses().map { response: AddressResponse ->
            AddressItem(response.mappingId ?: 0,
                    response.localAddressCaption,
                    response,
                    createCircleDrawable(response.iconColor))
        }.toMutableList().also {
            // Index 0 is kept for the "all addresses" entry, in front of the mapped addresses.
            it.add(0, allAddresses)
        }
    }

    // A selected address other than "all addresses" (0) narrows the request to that address
    private fun buildAddressFilterParam(): String =
            getVisibleAddresses()
                    .map { it.userPlaceId }
                    .joinToString(",")
                    .let { visibleAddressesParam ->
                        if (selectedAddressId.value != 0) {
                            // With visible place ids 5 and 7 and nothing selected, the result is
                            // "5,7"; otherwise only the selected entry's userPlaceId is sent.
                            toStringOrEmpty(addresses.valueAt(selectedAddressId)?.response?.userPlaceId)
                        } else visibleAddressesParam
                    }


    private fun appendAlerts(list: List<NewsResponse.Data>) {
        // Records the page size before the guard, so loadMoreAlerts sees an empty page as the end.
        alertsCount = list.size
        // The first response publishes even when empty, so observers get a value; later empty
        // pages cause no update.
        if (alerts.value == null || alertsCount > 0) {
            // Copies into a new list so LiveData receives a fresh instance rather than a mutated
            // one.
            alerts.value = (alerts.value?.toMutableList() ?: arrayListOf())
                    .apply {
                        addAll(newsResponseItemsToList(list))
                    }
        }
    }

    private fun appendNews(list: List<NewsResponse.Data>) {
        newsCount = list.size
        if (news.value == null || newsCount > 0) {
            news.value = (news.value?.toMutableList() ?: arrayListOf())
                    .apply {
                        addAll(newsResponseItemsToList(list))
                    }
        }
    }

    /**
     * Clearing first makes a refresh replace the lists instead of extending them; lists that are
     * null or already empty are left alone, which avoids an extra emission.
     */
    private fun handleAlertsAndNews(response: NewsInteractor.AlertsAndNews) {
        if (news.value != null && !news.value!!.isEmpty()) {
            news.value = arrayListOf()
        }
        if (alerts.value != null && !alerts.value!!.isEmpty()) {
            alerts.value = arrayListOf()
        }
        appendAlerts(response.alerts)
        appendNews(response.news)
    }

    private fun handleAlertsAndNewsState(state: State) {
        this.state.value = Event(state)
    }

    private fun handleFiltersList(response: NewsFiltersResponse) {
        // Every filter loaded from the server starts as checked.
        filters.value = response.data.map { newsFilter ->
            NewsFiltersResponse.NewsFilter(newsFilter.caption, newsFilter.sources, true)
        }
    }

    /**
     * Sorting applies to each page separately, not to the merged list. A missing address maps to 0
     * before the lookup.
     */
    private fun newsResponseItemsToList(list: List<NewsResponse.Data>?): List<NewsItem> {
        val data: MutableList<NewsItem> = arrayListOf()
        list?.let {
            list.sortedWith(NewsDateComparator()).apply {
                for (index in 0 until size) {
                    data.add(NewsItem(get(index), findAddressByUnom(get(index).address?.toInt() ?: 0)))
                }
            }
        }
        return data
    }

    fun cancelJobs() {
        // Cancels only the running child jobs; viewModelScope itself stays usable for later
        // launches.
        viewModelScope.coroutineContext.cancelChildren()
    }

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    fun loadMoreNews() {
        launchMain {
            // Skips paging while a load is running or when the last page was short. For example, a
            // page of 32 items stops further requests.
            if (state.value?.peekContent() != State.Loading
                    && newsCount >= MAX_LIST_SIZE) {
                val items = news.value ?: arrayListOf()
                // The comparator puts items without ts last, so this takes the oldest timestamped
                // item. ts is in seconds and is multiplied by 1000 to get milliseconds for Date.
                val lastTs = items.lastOrNull { it.news.ts != null }?.news?.ts
                timeOfLastNewsItem = if (lastTs != null) {
                    Date(lastTs * 1000).toServerFormat()
                } else Date().toServerFormat()
                // Sources are joined with ", ", while addresses are joined with ",".
                newsInteractor.loadBottomNews(buildAddressFilterParam(), uncheckedSources?.joinToString(", "), timeOfLastNewsItem,
                        { appendNews(it.data.orEmptyList()) },
                        ::handleAlertsAndNewsState)
            }
        }
    }

    fun loadNewsFilters() {
        launchMain {
            newsInteractor.loadNewsFilters(
                    ::handleFiltersList,
                    ::handleState)
        }
    }

    fun loadMoreAlerts() {
        launchMain {
            // Alerts page with the same guard, but no source filter is sent, and they share the
            // timeOfLastNewsItem cursor with news.
            if (state.value?.peekContent() != State.Loading && alertsCount >= MAX_LIST_SIZE) {
                val items = alerts.value ?: arrayListOf()
                val lastTs = items.lastOrNull { it.news.ts != null }?.news?.ts
                timeOfLastNewsItem = if (lastTs != null) {
                    Date(lastTs * 1000).toServerFormat()
                } else Date().toServerFormat()
                newsInteractor.loadTopNews(buildAddressFilterParam(), timeOfLastNewsItem,
                        { appendAlerts(it.data.orEmptyList()) },
                        ::handleAlertsAndNewsState)
            }
        }
    }

    fun refreshNews() {
        launchMain {
            val addressFilterParam = buildAddressFilterParam()
            // A refresh always starts from the current time.
            timeOfLastNewsItem = Date().toServerFormat()
            newsInteractor.loadAlertsAndNews(addressFilterParam, uncheckedSources?.joinToString(", "), timeOfLastNewsItem,
                    ::handleAlertsAndNews,
                    ::handleAlertsAndNewsState)
        }
    }

    /**
     * Despite its name, this dismisses the item and reloads the feed on success; errors go to
     * handleState.
     */
    fun loadNewsItem(newsId: String) {
        launchMain {
            newsInteractor.dismissNews(newsId,
                    { refreshNews() },
                    ::handleState)
        }
    }

    fun applyFilters(filters: List<NewsFiltersResponse.NewsFilter>) {
        filtersApplied = true
        this.filters.value = filters
        // The result is the sources of every unchecked filter, duplicates kept. With A{s1,s2}
        // checked and B{s3} unchecked, it gives [s3].
        uncheckedSources = (filters.filterNot { it.isChecked }
                .fold(arrayListOf()) { separatedSources, newsFilter ->
                    separatedSources.addAll(newsFilter.sources)
                    separatedSources
                })
        refreshNews()
    }

    fun showFilters(filters: List<NewsFiltersResponse.NewsFilter>) {
        navigate(NavigationAction.NavigateAction(NewsFilterFragment.newInstance(filters)))
    }

    fun showNewsItem(item: NewsResponse.Data) {
        navigate(NavigationAction.NavigateAction(NewsFragment.newInstance(item.toNewsItem())))
    }

    fun selectAddress(addressId: Int) {
        // Choosing the current address again does not trigger a refresh.
        if (selectedAddressId.value != addressId) {
            selectedAddressId.value = addressId
            refreshNews()
        }
    }


    // Newest first; items without a timestamp go last
    private class NewsDateComparator : Comparator<NewsResponse.Data> {
        override fun compare(o1: NewsResponse.Data, o2: NewsResponse.Data): Int {
            // compareValues ranks null below any value, so swapping the arguments gives descending
            // order with nulls at the end; ts 200 comes before 100.
            return compareValues(o2.ts, o1.ts)
        }

    }

    companion object {
        /**
         * The page size: a page this large or larger means more items may follow.
         */
        private const val MAX_LIST_SIZE = 50
    }

    init {
        allAddresses = AddressItem(-1, application.getString(R.string.all_addresses), null, null)
    }
}
