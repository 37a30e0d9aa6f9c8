/*
 * Holds the issues screen state: address choices, issues for the selected address or for every
 * visible address, and the filtered, sorted list shown. Control runs from onUserInfoChanged to
 * applyUserInfo and loadAddresses, whose state callback starts loadIssues, whose success writes
 * issues. filteredIssues maps issues, but its mapping also reads selectedFilters, selectedChipId
 * and sortType, so setFilters, selectChip and toggleSortType refresh issues after changing them.
 * Filter items are fetched per address through loadObjects and dropped when the address changes.
 */
package app.issues3

import address.select.AddressSelectFragment
import address.AddressItem
import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.issues2.AddressInteractor
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import app.ui.util.refreshValue
import domain.UserInfo
import issue.detail.IssueDetailFragment
import sd.IssuesFilterFragment
import model.Event
import navigation.NavigationAction
import ru.telralor.ed.R
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.enums.SortType
import ui.issuefilter.IssueFilterItem

class IssuesViewModel(
    private val issuesInteractor: IssuesInteractor,
    private val addressInteractor: AddressInteractor,
    application: Application,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor){

    /**
     * Each user info change rebuilds the address list and reloads addresses, which in turn can
     * reload issues.
     */
    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    /**
     * Marks the "all addresses" entry: id -1 and a null response, so it holds no userPlaceId
     * of its own.
     */
    private val allAddressItem = AddressItem(
        id = -1,
        title = application.getString(R.string.all_addresses),
        response = null,
        drawableLeft = null
    )

    val addressItems = MutableLiveData<List<AddressItem>>()

    private fun applyUserInfo(userInfo: UserInfo) {
        // The "all" entry is put at index 0 ahead of the visible addresses, so two addresses A and
        // B give [all, A, B] and selectAddress(0) means "all"; a missing mappingId becomes id 0.
        addressItems.value = getVisibleAddresses().map {
            AddressItem(
                id = it.mappingId ?: 0,
                title = it.localAddressCaption,
                response = it,
                drawableLeft = it.iconColor.createCircleDrawable()
            )
        }.toMutableList().apply {
            add(0, allAddressItem)
        }
        loadAddresses()
    }

    /**
     * This copy must compare equal to allAddressItem for buildPlaceIdsParam and
     * selectedAddressIndex to treat the start state as "all".
     */
    val selectedAddress = MutableLiveData(allAddressItem.copy())
    private val issues = MutableLiveData<List<IssuesResponse.Data.IssueInfoDto>>()
    val issueStateEvents = MutableLiveData<Event<State>>()
    val filteredIssues: LiveData<List<IssuesResponse.Data.IssueInfoDto>> = issues.map {
        filterAndSortIssues(it)
    }
    val issuesCount = MutableLiveData(IssuesCount(0,0))
    val selectedChipId = MutableLiveData(R.id.chipAll)
    private val sortType = MutableLiveData(SortType.Descending)

    @SuppressLint("DefaultLocale")
    private fun filterAndSortIssues(list: List<IssuesResponse.Data.IssueInfoDto>?): List<IssuesResponse.Data.IssueInfoDto> {
        val safeIssues = list?.toList().orEmpty()
        val issues = safeIssues.filter {
            // These labels must match the Type filters added in loadIssuesForAddress. With null
            // filters every issue passes. Otherwise an issue needs a checked filter named like its
            // objectX, ignoring case, and a checked filter for its state. A null objectX never
            // matches, and an empty filter list excludes every issue.
            val groupStateName = if (it.archived) "Архивная" else "Активная"
            (selectedFilters.value?.any { f ->
                f.name.toLowerCase() == it.objectX?.toLowerCase() && f.isChecked
            } ?: true) && (selectedFilters.value?.any { it.name == groupStateName && it.isChecked } ?: true)
        }
        // The counts are taken after filtering but before the chip narrows the list, so both chips
        // show the same totals; a null my counts as not own.
        val allCount = issues.size
        val ownCount = issues.count { it.my == true }
        issuesCount.value = IssuesCount(allCount, ownCount)

        // Only chipOwn narrows the list; any other chip id keeps every filtered issue.
        val sorted = when (selectedChipId.value) {
            R.id.chipOwn -> issues.filter {
                it.my == true
            }
            else -> issues
        }.sortedWith(
            if (sortType.value == SortType.Descending) {
                compareByDescending { it.createdAt }
            } else {
                compareBy { it.createdAt }
            }
        )

        return sorted
    }

    private fun buildPlaceIdsParam(): String {
        var placeIds = getVisibleAddresses()
            .map { it.userPlaceId }
            .joinToString(",")
        // For user places 5 and 9 with "all" selected the result is "5,9"; with the address for
        // place 9 selected it is "9".
        if (selectedAddress.value != allAddressItem) {
            placeIds = selectedAddress.value?.response?.userPlaceId.toString()
        }
        return placeIds
    }

    /**
     * Loading is passed on to issueStateEvents; Error always reloads issues, Idle only when normal
     * is true; other states are ignored.
     */
    private fun handleUiState(it: State, normal: Boolean) {
        when {
            it is State.Loading -> handleIssuesState(it)
            it is State.Idle && normal -> loadIssues()
            it is State.Error -> loadIssues()
        }
    }

    private fun handleIssues(list: List<IssuesResponse.Data.IssueInfoDto>) {
        issues.value = list
    }

    private fun handleIssuesState(it: State) {
        issueStateEvents.value = Event(it)
    }

    fun loadAddresses() {
        launchMain {
            // Issues are reloaded on the idle state only if the addresses response reported a normal state
            var normal = false
            addressInteractor.getAddresses(
                "issues",
                {
                    // The flag helps only if this callback runs before the state callback reads
                    // it; otherwise normal stays false and Idle loads nothing.
                    normal = it?.isNormalState() == true
                    addressesErrors.value = Event(it)
                },
                {
                    handleUiState(it, normal)
                }
            )
        }
    }

    private val selectedFilters = MutableLiveData<List<IssueFilterItem>?>()
    val filterStateEvents = MutableLiveData<Event<State>>()
    val addressesErrors = MutableLiveData<Event<AddressesErrorResponse>>()

    val hasUnselectedFilters: LiveData<Boolean?> = selectedFilters.map { list -> list?.any { !it.isChecked } }
    /**
     * Yields -1 when the selected item is not in the list; 0 is used only when addressItems is
     * null.
     */
    val selectedAddressIndex: Int get() = (addressItems.value?.indexOf(selectedAddress.value)) ?: 0

    fun loadIssues() {
        launchMain {
            issuesInteractor.loadIssues(
                ouIds = buildPlaceIdsParam(),
                onSuccess = ::handleIssues,
                onStateChanged = ::handleIssuesState
            )
        }
    }

    private fun loadIssuesForAddress() {
        launchMain {
            val addressId = selectedAddress.value?.response?.userPlaceId
            issuesInteractor.loadObjects(
                addressId,
                { data ->
                    selectedFilters.value = data.data?.map {
                        IssueFilterItem(it.name ?: "", true, IssueFilterItem.FilterType.Object)
                    }?.toMutableList()?.apply {
                        add(IssueFilterItem("Активная", true, IssueFilterItem.FilterType.Type))
                        add(IssueFilterItem("Архивная", true, IssueFilterItem.FilterType.Type))
                    }
                    openFilters(selectedFilters.value)
                },
                { filterStateEvents.value = Event(it) }
            )
        }
    }

    fun openIssue(issue: IssuesResponse.Data.IssueInfoDto) {
        navigate(NavigationAction.Navigate(IssueDetailFragment.newInstance(issue.id, issue.source)))
    }

    fun openCreateIssue() {
        navigate(NavigationAction.Navigate(AddressSelectFragment()))
    }

    fun selectAddress(i: Int) {
        // An out-of-range index or the current address does nothing. Otherwise the old address's
        // filters are cleared, so no filtering applies until new ones are loaded.
        addressItems.value?.getOrNull(i)?.takeIf { it != selectedAddress.value }?.let {
            selectedAddress.value = it
            selectedFilters.value = null
            loadIssues()
        }
    }

    fun setFilters(filters: List<IssueFilterItem>) {
        selectedFilters.value = filters
        // Reapplies the new filters to the current issues without a new request.
        issues.refreshValue()
    }

    private fun openFilters(filters: List<IssueFilterItem>?) {
        navigate(NavigationAction.Navigate(IssuesFilterFragment.newInstance(
            filters.orEmpty()
        )))
    }

    fun refreshIssues() {
        // Filters already loaded are reused, so the objects are fetched once per address.
        if(selectedFilters.value != null)
            openFilters(selectedFilters.value)
        else
            loadIssuesForAddress()
    }

    fun selectChip(checkedId: Int) {
        if(selectedChipId.value != checkedId){
            // Choosing the chip already selected changes nothing and skips the refresh.
            selectedChipId.value = checkedId
            issues.refreshValue()
        }
    }

    fun toggleSortType() {
        // A null sortType counts as Descending here, so it flips to Ascending.
        sortType.value = if((sortType.value ?: SortType.Descending) == SortType.Descending)
            SortType.Ascending
        else
            SortType.Descending
        issues.refreshValue()
    }

    companion object
}
