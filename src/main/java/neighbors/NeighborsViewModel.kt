/*
 * Backs the neighbours screen: it lists the user's addresses and loads the neighbours for the
 * chosen one, filtered by a search text. A user-info change rebuilds the address list with an "all
 * addresses" entry at the front and calls loadNeighbors. The address state it receives decides
 * whether neighbours are fetched for the selected place. Each fetched contact becomes a
 * NeighborItem that records whether a chat may be opened and why not. The results go into
 * neighborsSource, and filteredNeighbors applies the search to them. searchQuery, selectedAddress
 * and emptyState are read each time the filter runs.
 */
package neighbors

import android.annotation.SuppressLint
import android.app.Application
import analytics.ChatInfo
import analytics.NeighborProfileFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import address.AddressItem
import app.issues2.AddressInteractor
import app.issues2.NeighborUseCase
import app.issues2.ProfileInteractor
import app.issues2.RatingUseCase
import app.neighbors.GetOrCreateRoomUseCase
import app.ui.util.createCircleDrawable
import app.ui.util.refreshValue
import chat.group.RoomFragment
import domain.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import navigation.NavigationAction
import neighbors2.NeighborItem
import ru.telralor.ed.R
import model.Event
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.NeighborsResponse

class NeighborsViewModel (
    private val neighborInteractor: NeighborUseCase,
    private val addressInteractor: AddressInteractor,
    ratingInteractor: RatingUseCase,
    private val application: Application,
    private val getOrCreateRoom: GetOrCreateRoomUseCase,
    profileInteractor: ProfileInteractor,

) : app.profile.ProfileViewModel(profileInteractor) {

    /**
     * Only written by setResumed and read by isResumed; handleStateChange gets its own parameter
     * of the same name from loadNeighbors.
     */
    private var resumed: Boolean = false

    /**
     * Placeholder built from the addresses response; filterNeighbors uses it only while the
     * selected address is not confirmed.
     */
    private var emptyState: EmptyItem? = null

    /**
     * Has id -1 and a null response, so a fetch made while it is selected passes a null place id.
     */
    private val allAddressesItem = AddressItem(
        id = -1,
        title = application.getString(R.string.all_addresses),
        response = null,
        drawableLeft = null
    )

    private val neighborsSource = MutableLiveData<NeighborsData>()
    /**
     * Reruns filterNeighbors on every value of neighborsSource; setSearchQuery re-emits the
     * current value to filter it again.
     */
    val filteredNeighbors: LiveData<NeighborsData> =
        neighborsSource.map {
            filterNeighbors(it)
        }

    private val stateEvents = MutableLiveData<Event<State>>()
    private val addresses = MutableLiveData<List<AddressItem>>()
    private val selectedAddress = MutableLiveData<AddressItem>(allAddressesItem.copy())
    private val addressesError = MutableLiveData<Event<AddressesErrorResponse>>()
    private val errorMessages = MutableLiveData<Event<String>>()
    private val loadedEvents = MutableLiveData<Event<Unit>>()

    private var searchQuery = ""
    /**
     * Nothing here reassigns this, so getPendingChange keeps returning PROFILE_CHANGES.
     */
    private var updateType = app.profile.ProfileViewModel.ChangeType.PROFILE_CHANGES

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    override fun getPendingChange(): app.profile.ProfileViewModel.ChangeType {
        return updateType
    }

    private fun applyUserInfo(userInfo: UserInfo?) {
        // An address with a null mappingId gets id 0.
        addresses.setValue(getVisibleAddresses().map {
            AddressItem(
                it.mappingId ?: 0,
                it.localAddressCaption,
                it,
                it.iconColor.createCircleDrawable()
            )
        }
            .toMutableList().apply {
                // Puts "all addresses" at index 0, so list positions passed to selectAddress count
                // it as the first entry.
                add(0, allAddressesItem)
            })
        loadNeighbors()
    }

    @SuppressLint("DefaultLocale")
    private fun filterNeighbors(
        neighbors: NeighborsData,
    ): NeighborsData {
        val filteredContactList = ArrayList<NeighborItem>()
        val contactList = neighbors.neighborItems?.toList() ?: emptyList()

        // The all-addresses entry has a null response, so it counts as not confirmed and can show
        // the server-provided placeholder.
        val emptyPlaceHolder: EmptyItem =
            if (selectedAddress.value?.response?.isConfirmedAddress() != true) {
                emptyState ?: EmptyItem(application.getString(R.string.text_empty_neighbors), null)
            } else {
                EmptyItem(application.getString(R.string.text_empty_neighbors), null)
            }

        for (neighborItem in contactList) {
            val info = neighborItem.contactInfo
            // An empty query is contained in any string, so it keeps every contact with at least
            // one non-null name, nickname or flat; contacts with all three null are dropped even
            // then.
            val oks = searchQuery.toLowerCase()
            val match = (info?.fullName?.toLowerCase()?.contains(oks) == true ||
                    info?.nickName?.toLowerCase()?.contains(oks) == true ||
                    info?.flat?.toLowerCase()?.contains(oks) == true)

            if (match) {
                filteredContactList.add(neighborItem)
            }

        }
        // Returns a copy and leaves the source data unchanged, so clearing the query brings back
        // every contact.
        return neighbors.copy(filteredContactList, emptyPlaceHolder)
    }

    /**
     * Error and Idle both fetch neighbours, but Idle does so only when the flag is true; Loading
     * is passed on to stateEvents, and any other state is ignored.
     */
    private fun handleStateChange(state: State, resumed: Boolean) {
        when (state) {
            is State.Error -> loadNeighborsByPlace()
            is State.Loading -> handleNeighborsState(
                state
            )
            is State.Idle -> {
                if (resumed)
                    loadNeighborsByPlace()
            }

            else -> {}
        }
    }

    /**
     * A null response gives an empty list; loadedEvents fires only after the new list has been
     * posted.
     */
    private fun handleNeighborsList(response: NeighborsResponse?) {
        val items = buildNeighborsState(response?.data?.contacts)
        neighborsSource.value = items
        loadedEvents.value = Event(Unit)
    }

    private fun handleNeighborsState(state: State) {
        stateEvents.value = Event(state)
    }

    private fun buildNeighborsState(contacts: List<NeighborsResponse.Data.Contact>?): NeighborsData {
        val neighborsItems: MutableList<NeighborItem> = ArrayList()
        val cached = getCachedUserInfo()
        val ourMessagesDisabled = cached?.settings?.disableMessages == true
        if (contacts != null) {
            for (contact in contacts) {
                val isBlackListed = contact.isBlacklisted == true
                val areYouBlacklisted = contact.areYouBlacklisted == true
                // Contacts without contactInfo are skipped and never appear in the list.
                val contactInfo = contact.contactInfo ?: continue
                val unom = contactInfo.unom
                val addressItem = findAddressByUnom(contactInfo.unom)
                val avatarColor =
                    addressItem?.iconColor
                var messagePermission: MessagePermission?  = null
                val messageError: String?
                val neighbourMessagesDisabled = contactInfo.disableMessages == true
                val contactCanWrite = contactInfo.canWrite == true
                // Chat is allowed only when all five blocks are clear, e.g. canWrite true with no
                // blacklist flags and messages enabled on both sides.
                val allowOpenChat =
                    !(ourMessagesDisabled || areYouBlacklisted || neighbourMessagesDisabled || isBlackListed || !contactCanWrite)
                // The checks run in a fixed order: if our messages are off and the neighbour
                // blacklisted us, the result is OUR_MESSAGES_DISABLED.
                if (ourMessagesDisabled) {
                    messageError = application.getString(R.string.change_messages_settings)
                    messagePermission = MessagePermission.OUR_MESSAGES_DISABLED
                } else if (!contactCanWrite) {
                    messageError = contactInfo.rejectWriteReason
                    messagePermission = MessagePermission.CAN_WRITE
                } else if (!areYouBlacklisted && !neighbourMessagesDisabled) {
                    if (isBlackListed) {
                        messageError = application.getString(R.string.neighbour_blacklisted)
                        messagePermission = MessagePermission.BLACKLISTED
                    } else {
                        // This case is reached only when every flag is clear, so the chat is
                        // allowed and the permission stays null.
                        messageError = null
                    }
                } else {
                    messageError = application.getString(R.string.neighbour_disabled_messages)
                    messagePermission = MessagePermission.NEIGHBOURS_MESSAGES_DISABLED
                }
                val item = NeighborItem(
                    unom = unom,
                    isBlocked = isBlackListed,
                    contactInfo = contactInfo,
                    avatarColor = avatarColor,
                    allowOpenChat = Triple(allowOpenChat, messageError, messagePermission)
                )
                neighborsItems.add(item)
            }
        }
        return NeighborsData(neighborsItems)
    }

    fun loadNeighbors() {
        launchMain {
            // an idle state only triggers a reload when the addresses came back in normal state
            var normalState = false
            addressInteractor
                .getAddresses(
                    "neighbors",
                    {
                        // Written by the response callback and read by the state callback; a state
                        // that arrives before any response sees false.
                        normalState = it?.isNormalState() == true

                        // If the response has no content, the placeholder becomes null, which
                        // clears any earlier one.
                        setEmptyState(it?.data?.run {
                            content?.let { text ->
                                EmptyItem(
                                    text,
                                    substitutions?.map { item ->
                                        item.key to item.link
                                    }
                                )
                            }
                        })
                        // Emitted for every response, whatever its state.
                        addressesError.setValue(
                            Event(
                                it
                            ))
                    }, {
                        handleStateChange(it, normalState)
                    })
        }
    }

    fun getAddresses(): MutableLiveData<List<AddressItem>> {
        return addresses
    }

    fun getAddressesError(): MutableLiveData<Event<AddressesErrorResponse>> {
        return addressesError
    }

    fun getLoadedEvents(): MutableLiveData<Event<Unit>> {
        return loadedEvents
    }

    fun getErrorMessages(): MutableLiveData<Event<String>> {
        return errorMessages
    }

    /**
     * indexOf gives -1 when the selection is not in the list; the 0 fallback covers only a missing
     * list.
     */
    fun getSelectedAddressIndex()  =
        addresses.value?.indexOf(selectedAddress.value) ?: 0

    fun loadNeighborsByPlace() {
        launchMain {
            // The list and state callbacks feed neighborsSource and stateEvents separately.
            neighborInteractor
                .fetchNeighbors(
                    selectedAddress.value?.response?.userPlaceId,
                    {
                        handleNeighborsList(it)
                    }, {
                        handleNeighborsState(it)
                    })
        }
    }

    fun getStateEvents() = stateEvents

    fun isResumed() =
        resumed

    fun getSelectedAddressLive(): MutableLiveData<AddressItem> {
        return selectedAddress
    }

    fun onNeighborClicked(neighborItem: NeighborItem) {
        // Only the flag and the message are taken from the triple; the permission is ignored here.
        val (canOpen, error) = neighborItem.allowOpenChat
        if (canOpen) {
            launchWithLoading {
                // A missing unom or guid falls back to -1 or an empty string before the room
                // lookup.
                val unom = neighborItem.unom ?: -1
                val address = neighborItem.contactInfo?.guid.orEmpty()
                val (userId, roomItem) = getOrCreateRoom.execute(unom, address)
                // Navigation is switched to the main dispatcher after the room call returns.
                withContext(Dispatchers.Main) {
                    navigate(
                        NavigationAction.NavigateAction(
                            RoomFragment.newInstanceWithItem(roomItem, userId)
                        )
                    )
                }
            }
        } else if (!error.isNullOrEmpty()) {
            // A blocked chat with a null or empty reason does nothing.
            errorMessages.value = Event(error)
        }
    }

    /**
     * Opens NeighborProfileFragment and passes the whole triple, with the same -1 and empty-guid
     * fallbacks as onNeighborClicked.
     */
    fun openNeighborChat(neighborItem: NeighborItem) {
        navigate(
            NavigationAction.NavigateAction(
                NeighborProfileFragment.newInstance(
                    ChatInfo.ChatArgs(
                        unom = neighborItem.unom ?: -1,
                        guid = neighborItem.contactInfo?.guid.orEmpty(),
                        blocked = neighborItem.isBlocked,
                        allowOpenChat = neighborItem.allowOpenChat
                    )
                )
            )
        )
    }


    fun selectAddress(position: Int) {
        val newValue = addresses.value?.getOrNull(position)
        // An out-of-range position or the same address again is ignored, which avoids a duplicate
        // fetch.
        if (newValue != null && newValue != selectedAddress.value) {
            selectedAddress.value = newValue
            loadNeighborsByPlace()
        }
    }

    fun setSearchQuery(text: String) {
        searchQuery = text
        // Only re-filters the neighbours already loaded; nothing is fetched again.
        neighborsSource.refreshValue()
    }

    fun setEmptyState(emptyState: EmptyItem?) {
        // Takes effect the next time filterNeighbors runs.
        this.emptyState = emptyState
    }

    fun setResumed(b: Boolean) {
        resumed = b
    }
}
