/*
 * Keeps the chat room list for a screen and derives from it a filtered, sorted view for display.
 * fetchRooms loads the rooms into roomListFlow, and filteredRooms recombines that list whenever
 * the group-only setting, the chosen address or the debounced search query changes. Chat events
 * and connection changes either patch single rooms in roomListFlow or trigger a full refetch, and
 * blacklist and read actions also rewrite it. The lifecycleObserver must be attached to a
 * lifecycle: ON_START runs the address check, loads settings and rooms and subscribes to events in
 * scope, and ON_STOP cancels those subscriptions.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.addresses.CheckAddressesUseCase
import address.Address
import address.AllAddressesItem
import model.ListItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asLiveData
import app.issues2.BlacklistController
import app.neighbors.ApiServices
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.ReadRoomUseCase
import app.neighbors.RoomsLoaderSource
import app.chat.ChatEvent
import app.chat.ChatState
import app.chat.RoomItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat.mapping.toMessageFromEvent
import model.BaseViewModel
import model.Event
import model.UiState
import address3.ProfileAddressFlowUseCase
import ru.telralor.ed.domain.server_models.request.AddToBlacklistRequest
import userinfo.GetUserInfoUseCase
import ru.telralor.ed.environment.enums.AddressesErrorState
import app.ui.util.setAt
import java.util.concurrent.atomic.AtomicBoolean

class RoomsViewModel(
    getLocalAddressesFlow: ProfileAddressFlowUseCase,
    private val getConnectionStatus: GetConnectionStatusUseCase,
    private val getRooms: RoomsLoaderSource,
    private val getChatEvents: GetChatsEventsUseCase,
    internal val readRoom: ReadRoomUseCase,
    internal val deleteRoom: ApiServices,
    private val chatInteractor: BlacklistController,
    private val getUserInfo: GetUserInfoUseCase,
    private val checkAddresses: CheckAddressesUseCase
) : BaseViewModel() {

    /**
     * Assigned in the init block rather than here, because Kotlin runs initializers in declaration
     * order and addressFlow, declared below, would still be unset at this point.
     */
    val addressLiveData: LiveData<ListItem>

    /**
     * Despite its name, this emits the address picker items with AllAddressesItem first: for two
     * profile addresses a1 and a2 it emits [AllAddressesItem, a1, a2].
     */
    val roomsLiveData: LiveData<List<ListItem>> = getLocalAddressesFlow.observeAddresses()
        .map { addresses -> listOf<ListItem>(AllAddressesItem()) + addresses }
        .asLiveData()

    /**
     * asLiveData collects only while this LiveData has active observers, independently of the
     * collection started in startObserving.
     */
    val connectionStatusLiveData: LiveData<ChatState> = getConnectionStatus().asLiveData()

    private val mutableRefreshing = MutableLiveData(false)
    val refreshingLiveData: LiveData<Boolean> = mutableRefreshing

    internal val mutableSelecting = MutableLiveData(false)
    val selectingLiveData: LiveData<Boolean> = mutableSelecting

    // set while rooms are being marked as read, so read events are not applied twice
    private val busy = AtomicBoolean(false)

    /**
     * Starts as AllAddressesItem, so filterByAddress passes every room until setAddress picks an
     * address.
     */
    private val addressFlow = MutableStateFlow<ListItem>(AllAddressesItem())
    private val searchQueryFlow = MutableStateFlow<String?>(null)
    private val searchingFlow = MutableStateFlow(false)
    /**
     * Stays null until the first fetchRooms, and each filter returns null for null, so
     * filteredRooms emits null rather than an empty list before loading.
     */
    internal val roomListFlow = MutableStateFlow<List<RoomItem>?>(null)

    internal val disableMessagesFlow = MutableStateFlow(false)
    val disableMessagesLiveData: LiveData<Boolean> = disableMessagesFlow.asLiveData()

    private val mutableEvents: MutableLiveData<Event<UiState>> = MutableLiveData()
    val events2: LiveData<Event<UiState>> = mutableEvents

    /**
     * Runs, in order: the group-only filter, the address filter, the debounced search filter, then
     * sorting; a change to any source reruns the whole chain on the current values.
     */
    val filteredRooms: Flow<List<RoomItem>?> = combine(roomListFlow, disableMessagesFlow, ::filterUnread)
        .combine(addressFlow, ::filterByAddress)
        .combine(searchQueryFlow.debounce(::getDebounceMillis), ::filterBySearch)
        .map { sortRooms(it) }

    private val mutableFilterMode = MutableLiveData<Int>()
    val filterModeLiveData: LiveData<Int> = mutableFilterMode

    val searchVisibleLiveData: LiveData<Boolean> = searchingFlow.asLiveData()

    /**
     * Holds the user id returned by getRooms; it is compared with message authors and readers.
     * Until the first fetch it is null, so no event matches it.
     */
    var selectedRoomId: Int? = null
        internal set

    /**
     * Runs collectors on the IO dispatcher; the empty handler drops uncaught exceptions instead of
     * passing them on. Only its children are cancelled, so the scope stays usable for the next
     * start.
     */
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            startObserving()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            stopObserving()
        }
    }

    /**
     * Null or "" gives 0, so clearing the search applies at once; "ab" is applied 300 ms after the
     * last change.
     */
    fun getDebounceMillis(query: String?): Long = if (query.isNullOrEmpty()) 0L else SEARCH_DEBOUNCE_MS

    /**
     * Highest unread count first, ties by descending id: (id 5, 2 unread), (id 9, 0), (id 7, 2)
     * sorts to 7, 5, 9.
     */
    internal fun sortRooms(it: List<RoomItem>?): List<RoomItem>? {
        return it?.sortedWith(compareByDescending<RoomItem> { room -> room.unreadCount }.thenByDescending { room -> room.id })
    }

    init {
        addressLiveData = addressFlow.asLiveData()
    }

    /**
     * A null result or any state other than NORMAL stops before settings and rooms load; only a
     * non-null result is posted. The event subscriptions below start regardless.
     */
    private fun startObserving() {
        launchWithLoading {
            val result = checkAddresses("chat")
            if (result?.state != AddressesErrorState.NORMAL) {
                if (result != null) eventsLiveData.postValue(Event(result))
                return@launchWithLoading
            }
            loadDisableMessages()
            fetchRooms()
        }
        // Each event is handled under ignoringFailure, so one failing handler does not end the
        // collection.
        getChatEvents().onEach { ignoringFailure { handleRoomEvent(it) } }.launchIn(scope)
        // A reconnect triggers a refetch through handleConnectionEvent, which covers events missed
        // while disconnected.
        getConnectionStatus().onEach { ignoringFailure { handleConnectionEvent(it) } }.launchIn(scope)
    }

    /**
     * CancellationException is rethrown so that stopObserving can still end the collectors; every
     * other exception is dropped.
     */
    private suspend fun ignoringFailure(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }

    private fun stopObserving() {
        scope.coroutineContext.cancelChildren()
    }

    fun stopRefreshing() {
        mutableRefreshing.value = false
    }


    /**
     * Uses LiveData setValue, so it must be called on the main thread.
     */
    fun stopSelecting() {
        mutableSelecting.value = false
    }


    /**
     * Toggles the blacklist state of the room's first interlocutor: blacklisted leads to removal,
     * otherwise addition. A room with no interlocutors does nothing.
     */
    fun openRoom(room: RoomItem) {
        val blacklist = room.interlocutors.firstOrNull() ?: return
        launchWithLoading(false) {
            if (blacklist.isBlacklisted) removeFromBlacklist(room, blacklist) else addToBlacklist(room, blacklist)
        }
    }

    /**
     * On success, marks the interlocutor blocked by its id, while the request itself carries the
     * guid; failures go to handleState.
     */
    internal fun addToBlacklist(room: RoomItem, blacklist: RoomItem.Interlocutor) {
        launchRequest {
            chatInteractor.addToBlacklist(
                AddToBlacklistRequest(AddToBlacklistRequest.Data(blacklist.guid)),
                { updateBlockedState(blacklist.id, true) },
                { handleState(it) }
            )
        }
    }

    internal fun removeFromBlacklist(room: RoomItem, blacklist: RoomItem.Interlocutor) {
        launchRequest {
            chatInteractor.deleteFromBlacklist(
                blacklist.guid,
                { updateBlockedState(blacklist.id, false) },
                { handleState(it) }
            )
        }
    }

    /**
     * Does nothing while the list is null. The change is applied in every room: if interlocutor 42
     * sits in rooms 1 and 3, both copies get the new flag.
     */
    internal fun updateBlockedState(interlocutorId: Int, blocked: Boolean) {
        val rooms = roomListFlow.value
        if (rooms != null) {
            roomListFlow.value = List(rooms.size) { index ->
                val room = rooms[index]
                room.copy(interlocutors = room.interlocutors.map {
                    if (it.id == interlocutorId) it.copy(isBlacklisted = blocked) else it
                })
            }
        }
    }

    /**
     * coroutineScope waits for all concurrent readRoom calls. If one fails, the rest are cancelled
     * and the exception skips the local update, so no counts are zeroed, while finally still
     * clears busy. For ids [3, 5], rooms 3 and 5 get unreadCount 0.
     */
    fun readRooms(ids: List<Int>) {
        launchWithLoading(false) {
            busy.set(true)
            try {
                coroutineScope {
                    ids.forEach { id -> launch { readRoom(id) } }
                }
                withContext(Dispatchers.Main) {
                    roomListFlow.value = roomListFlow.value?.map {
                        if (it.id in ids) it.copy(unreadCount = 0) else it
                    }
                }
            } finally {
                busy.set(false)
            }
        }
    }

    /**
     * The list is refetched rather than patched, so it shows what the server holds after deletion.
     */
    fun deleteRooms(ids: List<Int>) {
        launchWithLoading(false) {
            deleteRoom(ids)
            fetchRooms()
        }
    }

    private suspend fun loadDisableMessages() {
        // Missing settings or flag count as false, meaning every room is shown.
        disableMessagesFlow.value = getUserInfo(true).settings?.disableMessages ?: false
    }

    /**
     * getRooms yields the user id and the rooms together; both are written in one Main block.
     */
    private suspend fun fetchRooms() {
        val (userId, rooms) = getRooms()
        withContext(Dispatchers.Main) {
            selectedRoomId = userId
            roomListFlow.value = rooms
        }
    }


    fun setAddress(address: ListItem) {
        if (addressFlow.value != address) addressFlow.value = address
    }


    fun setSearchQuery(query: String?) {
        if (searchQueryFlow.value != query) searchQueryFlow.value = query
    }

    /**
     * Mode 1 turns searching on; mode 0 turns it off only when selected is false; other modes
     * leave it unchanged. The mode itself is always stored.
     */
    fun setFilterMode(mode: Int, selected: Boolean) {
        if (!searchingFlow.value && mode == 1) searchingFlow.value = true
        if (searchingFlow.value && !selected && mode == 0) searchingFlow.value = false
        mutableFilterMode.value = mode
    }

    /**
     * Sets searching directly, bypassing the mode rules of setFilterMode.
     */
    fun setSearching(searching: Boolean) {
        searchingFlow.value = searching
    }


    /**
     * Room creation and block changes reload the whole list; new messages and reads patch one
     * room; other events are ignored.
     */
    internal suspend fun handleRoomEvent(event: ChatEvent) {
        when (event) {
            is ChatEvent.RoomCreated -> fetchRooms()
            is ChatEvent.MessageCreated -> handleRoomUpdate(event)
            is ChatEvent.MessageRead -> handleUnreadChanged(event)
            is ChatEvent.UserBlocked -> fetchRooms()
            is ChatEvent.UserUnblocked -> fetchRooms()
            else -> {}
        }
    }

    internal suspend fun handleConnectionEvent(event: ChatState) {
        if (event == ChatState.Connected) fetchRooms()
    }

    /**
     * A missing list or unknown room falls back to a refetch. For a room with 2 unread, a message
     * from another user makes 3, and one from selectedRoomId leaves 2.
     */
    private suspend fun handleRoomUpdate(event: ChatEvent.MessageCreated) {
        val oldRooms = roomListFlow.value ?: return fetchRooms()
        val roomIndex = oldRooms.indexOfFirst { it.id == event.roomId }
        if (roomIndex == -1) return fetchRooms()
        val lastMessage = event.toMessageFromEvent()
        // own messages do not increase the unread counter
        val unreadCount = if (event.createdBy == selectedRoomId) oldRooms[roomIndex].unreadCount
            else oldRooms[roomIndex].unreadCount + 1
        withContext(Dispatchers.Main) {
            roomListFlow.value = oldRooms.setAt(roomIndex, oldRooms[roomIndex].copy(
                lastMessage = lastMessage,
                unreadCount = unreadCount
            ))
        }
    }

    /**
     * Acts only when the reader is the current user and no readRooms call is running. An unknown
     * room refetches, and a known one gets unreadCount 0.
     */
    private suspend fun handleUnreadChanged(event: ChatEvent.MessageRead) {
        val oldRooms = roomListFlow.value
        if (event.userId == selectedRoomId && !busy.get()) {
            val roomIndex = oldRooms?.indexOfFirst { it.id == event.roomId } ?: -1
            if (roomIndex == -1) return fetchRooms()
            if (oldRooms != null) roomListFlow.value = oldRooms.setAt(roomIndex, oldRooms[roomIndex].copy(
                unreadCount = 0
            ))
        }
    }

    /**
     * Any ListItem other than these two types throws, and the exception reaches whoever collects
     * filteredRooms.
     */
    internal fun filterByAddress(rooms: List<RoomItem>?, address: ListItem): List<RoomItem>? {
        if (rooms == null) return null
        return when (address) {
            is AllAddressesItem -> rooms
            // The spinner holds the profile's addresses (address.Address), matched by their house.
            is Address -> rooms.filter { it.unom == address.unom }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * When messages are disabled, only group rooms remain: [group A, private B] becomes [group A].
     */
    internal fun filterUnread(rooms: List<RoomItem>?, disableMessages: Boolean): List<RoomItem>? {
        return if (disableMessages) rooms?.filter { it.isGroup } else rooms
    }

    /**
     * Case-sensitive substring match on displayName: "An" matches "Anna" but not "anna".
     */
    internal fun filterBySearch(rooms: List<RoomItem>?, query: String?): List<RoomItem>? {
        return if (rooms == null || query.isNullOrEmpty()) rooms else rooms.filter { it.displayName.contains(query) }
    }

    /** A failed blacklist request's state, shown as any other. */
    internal fun handleError(state: UiState) = handleState(state)

    /** A failure as the screen shows it. */
    internal fun mapError(exception: Throwable) = service.mapError(exception)

    /** Posts an error state; callable from any thread. */
    internal fun postResult(state: UiState) = setState(state)

    /**
     * Reloads rooms through launchWithLoading, handing it the LiveData behind events2.
     */
    fun refreshWithSpinner() {
        launchWithLoading(liveData = mutableEvents) { fetchRooms() }
    }

    companion object {
        /**
         * Delay used by getDebounceMillis for non-empty queries.
         */
        private const val SEARCH_DEBOUNCE_MS = 300L
    }
}
