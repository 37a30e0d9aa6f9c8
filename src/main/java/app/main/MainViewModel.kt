/*
 * Backs the home screen's grid of tiles. It keeps a fixed list of ten tiles in LiveData, fills in
 * per-tile counts and the latest news, and turns a tile tap into a navigation action. When
 * onUserInfoChanged fires, loadTileData joins the user's place ids and starts five loads on
 * viewModelScope. Each callback changes its own tile in place and then re-emits the list.
 * paymentsCount is shared between the payments callback and the click handler.
 */
package app.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import announcements.AnnouncementsFragment
import app.issues3.IssuesFragment
import app.issues2.HomeScreenLoader
import app.issues2.ProfileInteractor
import app.ui.util.refreshValue
import app.uo.UoFragment
import counters.SelectCountersTypeFragment
import domain.ProfileMappers
import domain.UserInfo
import feed.cells.CellItem
import house.selection.HouseFragment
import navigation.NavigationAction
import neighbors.NeighborsFragment
import polls.PollsFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NewsResponse
import ru.telralor.ed.environment.enums.CellTag
import services.ServicesFragment
import ui.payments.selecttype.SelectPaymentTypeFragment

class MainViewModel(
    private val mainInteractor: HomeScreenLoader,
    profileInteractor: ProfileInteractor
) : app.profile.ProfileViewModel(profileInteractor) {

    /**
     * Last unpaid count from countUnpaidEpds. It stays 0 until that callback runs, so a Payments
     * tap before then passes 0 to SelectPaymentTypeFragment.
     */
    private var paymentsCount = 0

    /**
     * Tiles are emitted in this order. setCellCount and setNewsData change these same item objects
     * rather than copying them.
     */
    private val cellItems = listOf(
        CellItem(
            CellTag.News,
            R.string.news,
            R.drawable.bg_news_tile,
        ),
        CellItem(
            CellTag.Polls,
            R.string.polls_and_oss_main_screen_title,
            R.drawable.ic_image_bg_polls
        ),
        CellItem(
            CellTag.Services,
            R.string.services,
            R.drawable.ic_image_bg_services
        ),
        CellItem(
            CellTag.Issues,
            R.string.issues,
            R.drawable.ic_image_bg_issues
        ),
        CellItem(
            CellTag.Payments,
            R.string.payments,
            R.drawable.ic_image_bg_payments
        ),
        CellItem(
            CellTag.MeteringDevices,
            R.string.metering_devices,
            R.drawable.ic_image_bg_metering_devices
        ),
        CellItem(
            CellTag.Announcements,
            R.string.announcements_tile,
            R.drawable.ic_image_bg_announcements
        ),
        CellItem(
            CellTag.Neighbours,
            R.string.my_neighbours,
            R.drawable.ic_image_bg_my_neighbours
        ),
        CellItem(
            CellTag.House,
            R.string.my_house,
            R.drawable.ic_image_bg_my_house
        ),
        CellItem(
            CellTag.Uo,
            R.string.my_uo_main_screen_title,
            R.drawable.ic_image_bg_my_uo
        )
    )

    private val cellsLiveData: MutableLiveData<List<CellItem>>

    init {
        cellsLiveData = MutableLiveData(cellItems)
    }

    private fun setCellCount(tag: CellTag, count: Int) {
        // Takes the first tile with the tag. If none matches, the count is dropped, but
        // refreshValue still runs.
        val foundItem = cellsLiveData.value?.firstOrNull { it.tag == tag }

        foundItem?.notificationCount = count
        // The list instance itself is unchanged, so the in-place edit is signalled only through
        // refreshValue.
        cellsLiveData.refreshValue()
    }

    private fun setNewsData(data: NewsResponse.Data?) {
        // A null response clears any news shown on the News tile.
        cellsLiveData.value?.firstOrNull { it.tag == CellTag.News }?.news = data
        cellsLiveData.refreshValue()
    }

    override fun onUserInfoChanged(userInfo: UserInfo) {
        loadTileData()
    }

    fun getCells(): MutableLiveData<List<CellItem>> {
        return cellsLiveData
    }

    fun onCellClick(cellItem: CellItem) {
        // Tags not listed fall to else and return without navigating.
        val action = when (cellItem.tag) {
            // News uses its own route with argument 1 instead of a fragment instance.
            CellTag.News -> NavigationAction.NewsRoute(1)
            CellTag.Payments -> NavigationAction.NavigateAction(SelectPaymentTypeFragment.newInstance(paymentsCount))
            CellTag.Services -> NavigationAction.NavigateAction(ServicesFragment())
            CellTag.Polls -> NavigationAction.NavigateAction(PollsFragment())
            CellTag.Issues -> NavigationAction.NavigateAction(IssuesFragment())
            CellTag.MeteringDevices -> NavigationAction.NavigateAction(SelectCountersTypeFragment())
            CellTag.Announcements -> NavigationAction.NavigateAction(AnnouncementsFragment())
            CellTag.Neighbours -> NavigationAction.NavigateAction(NeighborsFragment())
            CellTag.House -> NavigationAction.NavigateAction(HouseFragment())
            CellTag.Uo -> NavigationAction.NavigateAction(UoFragment())
            else -> return
        }
        navigate(action)
    }

    fun loadTileData() {
        // Without cached user info nothing loads, and the tiles keep their earlier values.
        val userInfo = getCachedUserInfo() ?: return
        // For places 12 and 34 this gives "12,34".
        val userPlaceIds =
            ProfileMappers.getAddresses(userInfo).map { it.userPlaceId }.joinToString(",")
        // Each callback touches only its own tile, so the five results do not depend on one
        // another's order.
        mainInteractor.loadLatestNews(viewModelScope, userPlaceIds, "") { data ->
            setNewsData(data)
        }
        mainInteractor.countIssues(viewModelScope, userPlaceIds) { count ->
            setCellCount(CellTag.Issues, count)
        }
        mainInteractor.countAnnouncements(viewModelScope, userPlaceIds) { count ->
            setCellCount(CellTag.Announcements, count)
        }
        mainInteractor.countUnpaidEpds(viewModelScope, userPlaceIds) { count ->
            paymentsCount = count
            setCellCount(CellTag.Payments, count)
        }
        // Unlike the other loads, the neighbours count is not scoped by place ids.
        mainInteractor.loadNeighborsCount(viewModelScope) { count ->
            setCellCount(CellTag.Neighbours, count)
        }
    }
}
