/*
 * Holds three paged lists (usual polls, OSS polls and the user's claims) for the address chosen in
 * a picker. It exposes the list for the selected filter, per-filter counts and an empty-state
 * placeholder. A profile change rebuilds the address list and calls loadAddresses, whose state
 * callback may call reloadPolls; that call fetches the first page of all three lists at once and
 * stores them with fresh pageables. loadNextPage then appends pages for the current filter only.
 * items maps pollsByFilter through buildListItems, which also writes counts and emptyState, so
 * those two update only while items is observed.
 */
package polls

import address.AddressItem
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import model.ApiResult
import model.Event
import model.ItemIdentity
import model.UiState
import app.claims.model.ClaimListItem
import app.claims.model.PageData
import app.claims.model.PollListItem
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor
import app.issues2.RatingUseCase
import app.poll.PollDetailFragment
import app.polls.PollResultsLoader
import app.polls.PollsLoader
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import app.ui.util.orEmpty
import app.ui.util.refreshValue
import app.ui.util.valueAt
import claimdetail.ClaimDetailFragment
import domain.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import navigation.NavigationAction
import dalsania.DalsaNiaFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.Pageable
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class PollsViewModel(
    private val getPolls: PollResultsLoader,
    private val getClaims: PollsLoader,
    private val addressInteractor: AddressInteractor,
    ratingInteractor: RatingUseCase,
    private val shouldShowEmpty: Boolean,
    application: Application,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    private var loadingMore: Boolean = false
    /**
     * Always sits at index 0 of addressItems; its null response makes findSelectedUnom return
     * null, so loads for it pass a null unom.
     */
    private val allAddressItem = AddressItem(-1, application.getString(R.string.all_addresses), null, null)
    val addressItems = MutableLiveData<List<AddressItem>>()
    /**
     * Index into addressItems; the initial 0 selects the all-addresses entry.
     */
    val selectedAddressIndex = MutableLiveData(0)
    /**
     * The same map instance is mutated and then reassigned, so the reassignment is what notifies
     * observers.
     */
    private val pollsByFilter = MutableLiveData<MutableMap<PollsFilter, List<ItemIdentity>>>()
    val items = pollsByFilter.map { buildListItems(it) }
    val counts = MutableLiveData(AdapterDelegate(0, 0, 0))
    val selectedFilter = MutableLiveData(PollsFilter.USUAL_POLLS)
    private val showEmptyFlag = shouldShowEmpty
    val hasShownEmptyState = MutableLiveData<Event<Boolean>>()

    /**
     * One cursor per filter, replaced from server page data on reload and advanced after each
     * appended page.
     */
    private val pageables = mutableMapOf(
        PollsFilter.USUAL_POLLS to Pageable.defaultPageable(),
        PollsFilter.OSS to Pageable.defaultPageable(),
        PollsFilter.MY_CLAIMS to Pageable.defaultPageable()
    )
    val addressesError = MutableLiveData<Event<AddressesErrorResponse>>()
    private var addressQuery = ""
    val loadState = MutableLiveData<Event<UiState>>()
    val emptyState = MutableLiveData<PlaceholderType>()

    override fun onUserInfoChanged(userInfo: UserInfo) {
        buildAddressList(userInfo)
    }

    private fun buildAddressList(userInfo: UserInfo?) {
        // A null mappingId becomes 0; with two visible addresses the result has three entries, the
        // all-addresses entry first.
        val addresses = getVisibleAddresses().map { mapped ->
            AddressItem(
                mapped.mappingId ?: 0,
                mapped.localAddressCaption,
                mapped,
                createCircleDrawable(mapped.iconColor)
            )
        }.toMutableList().apply { add(0, allAddressItem) }

        addressItems.value = addresses

        // Runs only after addressItems is set, because the reload it may trigger reads the
        // selected unom from that list.
        loadAddresses()
    }

    private fun buildListItems(map: Map<PollsFilter, List<ItemIdentity>>?): List<ItemIdentity> {
        val usualPolls = map?.get(PollsFilter.USUAL_POLLS)?.toList() ?: emptyList()
        val oss = map?.get(PollsFilter.OSS)?.toList() ?: emptyList()
        val claims = map?.get(PollsFilter.MY_CLAIMS)?.toList() ?: emptyList()
        // With no query, counts show server totals from the pageables; otherwise they show the
        // sizes of the lists loaded so far.
        if(addressQuery.isEmpty()){
            counts.value = AdapterDelegate(
                pageables[PollsFilter.USUAL_POLLS]?.total ?: 0,
                pageables[PollsFilter.OSS]?.total ?: 0,
                pageables[PollsFilter.MY_CLAIMS]?.total ?: 0
            )
        }else{
            counts.value = AdapterDelegate(
                usualPolls.size,
                oss.size,
                claims.size
            )
        }

        // A null filter falls through to usual polls, matching currentFilter.
        val result = when (selectedFilter.value) {
            PollsFilter.OSS -> oss
            PollsFilter.MY_CLAIMS -> claims
            else -> usualPolls
        }

        // Computed on every emission, so switching filters or loading pages refreshes the
        // placeholder.
        emptyState.value = computeEmptyState(result.isEmpty())
        return result
    }

    private fun storeLoadedPages(
        pollsResult: Pair<List<PollListItem>, PageData>,
        prefectureResult: Pair<List<PollListItem>, PageData>,
        claimsResult: Pair<List<ClaimListItem>, PageData>
    ) {
        val updated = pollsByFilter.value ?: mutableMapOf()
        updated[PollsFilter.USUAL_POLLS] = pollsResult.first
        updated[PollsFilter.OSS] = prefectureResult.first
        updated[PollsFilter.MY_CLAIMS] = claimsResult.first
        // Rebuilding each cursor from its first page's data lets loadNextPage continue after it.
        pageables[PollsFilter.USUAL_POLLS] = Pageable.initialize(pollsResult.second)
        pageables[PollsFilter.OSS] = Pageable.initialize(prefectureResult.second)
        pageables[PollsFilter.MY_CLAIMS] = Pageable.initialize(claimsResult.second)
        pollsByFilter.value = updated

        // Set on the first load and again while the stored content is not true; once it holds true
        // it is left alone.
        if (hasShownEmptyState.value?.peekContent() != true) {
            hasShownEmptyState.value = Event(showEmptyFlag)
        }
        setLoadState(UiState.Idle)
    }

    /**
     * Loading is only forwarded; Error, or Idle after an error callback flagged a normal state,
     * starts a full reload; any other state is ignored.
     */
    private fun handleLoadState(state: UiState, shouldReload: Boolean) {
        if (state is UiState.Loading) {
            setLoadState(state)
            return
        }
        if (state is UiState.Error || (state is UiState.Idle && shouldReload)) {
            reloadPolls()
        }
    }

    private fun setLoadState(state: UiState) {
        loadState.value = Event(state)
        // A server failure forces the 403 placeholder, replacing whatever buildListItems chose.
        if (state is UiState.Error && state.failure is ApiResult.ServerFailure) {
            emptyState.value = PlaceholderType.FORBIDDEN_403
        }
    }

    private fun appendItems(filter: PollsFilter, items: List<ItemIdentity>) {
        val updated = pollsByFilter.value ?: mutableMapOf()
        // A filter with no list yet starts from an empty list, so the first append still works.
        updated[filter] = updated[filter].orEmpty() + items
        pollsByFilter.value = updated

        // If the filter has no cursor, it falls back to the default pageable.
        val next = pageables[filter]?.next()
        pageables[filter] = next ?: Pageable.defaultPageable()
        setLoadState(UiState.Idle)
    }

    fun loadAddresses() {
        launchMain {
            // Shared by both callbacks: the error callback sets it, and the state callback reads
            // whatever value it was last given.
            var shouldReload = false
            addressInteractor.getAddresses(
                "polls",
                { error ->
                    shouldReload = error?.isNormalState() == true
                    error?.let { addressesError.value = Event(it) }
                },
                { state -> handleLoadState(state, shouldReload) }
            )
        }
    }

    /**
     * Each call starts over from the default pageable for all three lists, discarding any pages
     * appended earlier.
     */
    fun reloadPolls() {
        launchWithLoading {
            coroutineScope {
                val unom = findSelectedUnom()
                val pollsDeferred = async {
                    getPolls.loadPollResults(unom, PollsFilter.USUAL_POLLS.serverId, Pageable.defaultPageable())
                }
                val prefectureDeferred = async {
                    getPolls.loadPollResults(unom, PollsFilter.OSS.serverId, Pageable.defaultPageable())
                }
                val claimsDeferred = async {
                    getClaims.loadPolls(unom, Pageable.defaultPageable())
                }

                // All three pages are awaited and stored on the main thread
                withContext(Dispatchers.Main) {
                    storeLoadedPages(
                        pollsDeferred.await(),
                        prefectureDeferred.await(),
                        claimsDeferred.await()
                    )
                }
            }
        }
    }

    /**
     * The checks run in order: two or fewer entries means only the all-addresses item exists, so
     * NO_ADDRESSES wins even over a non-empty list. With three entries and an empty OSS list, it
     * gives EMPTY_OSS.
     */
    private fun computeEmptyState(listEmpty: Boolean): PlaceholderType = runBlocking {
        val filter = selectedFilter.value
        val addressCount = addressItems.value?.size ?: 0
        when {
            addressCount < 2 -> PlaceholderType.NO_ADDRESSES
            listEmpty && filter == PollsFilter.USUAL_POLLS -> PlaceholderType.EMPTY_POLLS
            listEmpty && filter == PollsFilter.OSS -> PlaceholderType.EMPTY_OSS
            listEmpty && filter == PollsFilter.MY_CLAIMS -> PlaceholderType.EMPTY_CLAIMS
            else -> PlaceholderType.NO_MSG
        }
    }

    /**
     * Fetches the given claims page and appends it to MY_CLAIMS on the main thread.
     */
    private fun loadClaimsPage(pageable: Pageable) {
        launchWithLoading {
            val unom = findSelectedUnom()
            val results = getClaims.loadPolls(unom, pageable).first
            withContext(Dispatchers.Main) {
                appendItems(PollsFilter.MY_CLAIMS, results)
            }
        }
    }

    /**
     * Fetches one page for a poll filter, using its server id, and appends it to that filter's
     * list.
     */
    private fun loadPollsPage(filter: PollsFilter, pageable: Pageable) {
        launchWithLoading(false) {
            val unom = findSelectedUnom()
            val results = getPolls.loadPollResults(unom, filter.serverId, pageable).first
            withContext(Dispatchers.Main) {
                appendItems(filter, results)
            }
        }
    }

    fun currentFilter(): PollsFilter = selectedFilter.value ?: PollsFilter.USUAL_POLLS

    private fun currentPageable(): Pageable? = pageables[currentFilter()]

    /**
     * Returns the unom of the selected address's response; the all-addresses entry has none.
     */
    private fun findSelectedUnom(): Int? {
        val selected = addressItems.valueAt(selectedAddressIndex)
        return selected?.response?.unom
    }

    fun loadNextPage() {
        val filter = currentFilter()
        val pageable = currentPageable()
        // Stops when there is no cursor, no further page, or a load already in progress.
        if (pageable == null || !pageable.morePageIsAvailable() || loadState.value?.peekContent() == UiState.Loading || loadingMore) {
            return
        }

        // Setting Loading before launching makes a second call return early at the guard above.
        setLoadState(UiState.Loading)
        if (filter == PollsFilter.MY_CLAIMS) {
            loadClaimsPage(pageable)
        } else {
            loadPollsPage(filter, pageable)
        }
    }

    fun openNewClaim() {
        navigate(NavigationAction.NavigateAction(DalsaNiaFragment()))
    }

    /**
     * A missing id is passed on as -1.
     */
    fun onItemClicked(item: ItemIdentity) {
        when (item) {
            is PollListItem -> navigate(
                NavigationAction.NavigateAction(
                    PollDetailFragment.create(item.id ?: -1, item.isPrefecturePoll)
                )
            )

            is ClaimListItem -> navigate(
                NavigationAction.NavigateAction(ClaimDetailFragment.newInstance(item.id ?: -1))
            )
        }
    }

    fun selectAddress(index: Int) {
        // Choosing the address that is already selected does nothing; a new one reloads all three
        // lists.
        if (selectedAddressIndex.value == null || selectedAddressIndex.value != index) {
            selectedAddressIndex.value = index
            reloadPolls()
        }
    }

    fun selectFilterByChipId(chipId: Int) {
        // An unknown chipId gives a null filter, which buildListItems and currentFilter treat as
        // usual polls.
        val filter = PollsFilter.values().firstOrNull { it.chipId == chipId }
        if (selectedFilter.value != filter) {
            selectedFilter.value = filter
            // Re-emits the current map so items is rebuilt for the new filter without a network
            // call.
            pollsByFilter.refreshValue()
        }
    }
}
