/*
 * Backs the announcements screen with two lists, all announcements and the user's own, which are
 * fetched together for the selected address. A user info change rebuilds the address list with an
 * all-addresses entry at the front, then calls loadAddresses, whose state callback decides whether
 * to fetch announcements. Each fetch goes through fetchBothAnnouncements. Its result is split into
 * the two LiveData lists, and its load state is copied into both state streams. Selecting a
 * different address or calling reload fetches again.
 */
package announcements

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.profile.ProfileViewModel

import app.issues2.AddressInteractor
import app.issues2.AnnouncementsInteractor
import app.issues2.ProfileInteractor
import app.issues2.RatingUseCase

import app.ui.util.createCircleDrawable

import model.Event
import model.UiState as State

import address.AddressItem

import announcement.address.AnnouncementAddressFragment
import announcement2.AnnouncementDetailFragment

import navigation.NavigationAction

import domain.UserInfo

import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.AnnouncementsItem
import ru.telralor.ed.domain.server_models.response.AnnouncementsResponse
import ru.telralor.ed.environment.enums.AnnouncementMode

class AnnouncementsViewModel(
    private val announcementsInteractor: AnnouncementsInteractor,
    private val addressInteractor: AddressInteractor,
    ratingInteractor: RatingUseCase,
    application: Application,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(
    profileInteractor
) {

    /**
     * Stands for no single address. Its id of -1 and null response keep it apart from real
     * addresses, and fetchBothAnnouncements compares against it to decide whether to send every
     * visible place id.
     */
    private val allAddressesItem =
        AddressItem(-1, application.getString(R.string.all_addresses), null, null)

    val allAnnouncements = MutableLiveData<List<AnnouncementsItem>>()
    val allState = MutableLiveData<Event<State>>()

    val ownAnnouncements = MutableLiveData<List<AnnouncementsItem>>()
    val ownState = MutableLiveData<Event<State>>()

    val addresses = MutableLiveData<List<AddressItem>>()
    /**
     * Starts as a copy of the all-addresses entry, so the != checks against allAddressesItem
     * depend on equals, not identity.
     */
    val selectedAddress = MutableLiveData(allAddressesItem.copy())
    val addressesError = MutableLiveData<Event<AddressesErrorResponse>>()

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }


    private fun applyUserInfo(userInfo: UserInfo) {
        // A null mappingId becomes id 0.
        val userAddresses = getVisibleAddresses().mapTo(mutableListOf()) {
            AddressItem(
                it.mappingId ?: 0,
                it.localAddressCaption,
                it,
                createCircleDrawable(it.iconColor)
            )
        }
        // The all-addresses entry always sits at position 0, which the positions used by
        // selectAddress and getSelectedAddressPosition rely on.
        userAddresses.add(0, allAddressesItem)
        addresses.value = userAddresses
        loadAddresses()


    }

    private fun fetchBothAnnouncements() {
        launchMain {
            // Example: with all addresses selected and visible places 5 and 9, the parameter is
            // "5,9". With one address selected, it is only that place's userPlaceId.
            val userPlaceIds =
                if (selectedAddress.value != allAddressesItem) {
                    selectedAddress.value?.response?.userPlaceId.toString()
                } else {
                    getVisibleAddresses().map { it.userPlaceId }.joinToString(",")
                }
            val params = mapOf("userPlaceIds" to userPlaceIds)
            announcementsInteractor.loadAnnouncements(
                params,
                ::handleAnnouncements,
                ::handleBothAnnouncementsState
            )
        }
    }

    private fun handleAnnouncements(bothAnnouncements: BothAnnouncements) {
        allAnnouncements.value = toAnnouncementsItems(bothAnnouncements.allAnnouncementsResponse.data)
        ownAnnouncements.value = toAnnouncementsItems(bothAnnouncements.ownAnnouncementsResponse.data)
    }

    /**
     * Both lists come from one request, so the same state is posted to both streams, each wrapped
     * in its own Event.
     */
    private fun handleBothAnnouncementsState(state: State) {
        allState.value = Event(state)
        ownState.value = Event(state)
    }

    /**
     * A null data list yields an empty list rather than null.
     */
    private fun toAnnouncementsItems(data: List<AnnouncementsResponse.Data>?): List<AnnouncementsItem> {
        return mutableListOf<AnnouncementsItem>().apply {
            data?.forEach {
                add(AnnouncementsItem(it))
            }
        }
    }

    /**
     * Example: for [all, A, B] with B selected, this returns 2. It returns 0 only when the list is
     * unset, and -1 if the selected item is not in the list.
     */
    fun getSelectedAddressPosition(): Int {
        val list = addresses.value
        return list?.indexOf(selectedAddress.value) ?: 0
    }

    fun openAnnouncement(item: AnnouncementsItem) {
        navigate(
            NavigationAction.NavigateAction(
                AnnouncementDetailFragment.newInstance(
                    item.announcements.id ?: -1,
                    AnnouncementMode.VIEW
                )
            )
        )
    }

    fun createAnnouncement() {
        navigate(
            NavigationAction.NavigateAction(
                AnnouncementAddressFragment.create(
                    announcementMode = AnnouncementMode.CREATE
                )
            )
        )
    }

    /**
     * Loads both lists again for the selected address (pull to refresh, or a changed announcement).
     * [isMove] is true when the reload comes with a move to another screen; the lists reload the same way.
     */
    fun reload(isMove: Boolean) {
        fetchBothAnnouncements()
    }

    /**
     * Out-of-range positions are ignored, and reselecting the current address sends no request.
     */
    fun selectAddress(position: Int) {
        val item = addresses.value?.getOrNull(position) ?: return
        if (selectedAddress.value != item) {
            selectedAddress.value = item
            fetchBothAnnouncements()

        }
    }

    fun loadAddresses() {
        launchMain {
            // Set by the addresses error callback; an idle state only refetches when it reported a normal state
            var normalState: Boolean = false
            // Loading is copied into both announcement states. An error still fetches the
            // announcements, Idle fetches only if the first callback has already set normalState,
            // and Success does nothing here.
            addressInteractor.getAddresses(
                "announcements",
                {
                    normalState = it?.isNormalState() == true
                    it?.let { addressesError.value = Event(it) }
                },
                { state ->
                    when (state) {
                        is State.Loading -> handleBothAnnouncementsState(state)
                        is State.Error -> {
                            fetchBothAnnouncements()
                        }
                        is State.Idle -> {
                            if (normalState) fetchBothAnnouncements()
                        }
                        is State.Success -> Unit
                    }
                }
            )
        }
    }


}
