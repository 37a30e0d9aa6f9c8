/*
 * Keeps the user's address list and the results of per-address requests as LiveData for the
 * screen. Construction triggers a user-info reload, and onUserInfoChanged turns the received
 * addresses into AddressEntry items sorted by AddressComparator. Each request runs inside
 * runRequest. Counter lookups feed addressInfo, form lookups navigate to AddAddressFragment, and
 * remove or reset calls reload the list on success. States from remove and reset go to hideState,
 * while states from form and counter requests go to handleState.
 */
package addresses

import android.os.Parcelable
import address2.AddAddressFragment
import androidx.lifecycle.MutableLiveData
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor
import app.issues2.RatingUseCase
import domain.UserInfo
import kotlinx.parcelize.Parcelize
import model.Event
import model.UiState
import navigation.NavigationAction
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import ru.telralor.ed.domain.server_models.response.CountersInfoResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.enums.AddressStatus

class AddressEvents(
    private val addressInteractor: AddressInteractor,
    ratingInteractor: RatingUseCase,
    profileInteractor: ProfileInteractor
) : app.profile.ProfileViewModel(profileInteractor) {
    val addresses = MutableLiveData<List<AddressEntry>>()

    /**
     * Set by handleCountersInfo after a successful counters request.
     */
    val addressInfo = MutableLiveData<Event<AddressInfoItem>>()

    /**
     * Only the remove and reset requests report here; form and counter requests report through
     * handleState.
     */
    val hideState = MutableLiveData<Event<UiState>>()

    init {
        reloadAddresses()
    }

    override fun onUserInfoChanged(userInfo: UserInfo)  {
        applyUserInfo(userInfo)
    }

    fun applyUserInfo(userInfo: UserInfo) {
        // Sorting example: titles B, null, A become null, A, B.
        addresses.value =
            mapAddresses(userInfo.addresses)
                .sortedWith(AddressComparator())
    }

    /**
     * On success this navigates through handleAddressForm.
     */
    fun loadAddressForm(address: AddressEntry) {
        runRequest {
            addressInteractor.getAddressForm(address.id, ::handleAddressForm, ::handleState)
        }
    }

    fun loadAddressCounters(address: AddressEntry) {
        runRequest {
            addressInteractor.getCountersInfo(address.id, ::handleCountersInfo, ::handleState)
        }
    }

    /**
     * Calls removeAddress rather than a form request. On success the whole list is reloaded from
     * user info.
     */
    fun loadAddressFormByUnom(unom: Int?) {
        runRequest {
            addressInteractor.removeAddress(unom, {
                reloadAddresses()
            }, ::handleHideState)
        }
    }

    /**
     * Same flow as loadAddressFormByUnom, but through resetAddress.
     */
    fun loadAddressState(unom: Int?) {
        runRequest {
            addressInteractor.resetAddress(unom, {
                reloadAddresses()
            },
                ::handleHideState)
        }
    }

    /**
     * Reassigning the value is what notifies observers; changing notification in place does not
     * notify them on its own.
     */
    fun setAddressHidden(id: Int?, value: Boolean) {
        // Sets notification on the first item with a matching userPlaceId, in place. The list is
        // passed back to addresses.value even when nothing matched.
        addresses.value
            ?.find { it.id == id }
            ?.let { it.notification = value }
            .also { addresses.value?.let { addresses.value = it } }
    }

    /**
     * Called on construction and after each successful remove or reset.
     */
    fun reloadAddresses() = getUserInfo(true, true)

    private fun mapAddresses(list: List<AddressResponse>?): List<AddressEntry> {
        // A null list maps to an empty result.
        val items = list?.toMutableList() ?: mutableListOf()
        val hiddenCount = items.count { it.hidden == false }
        // the only visible address cannot be hidden
        return items.map {
            // hidden feeds isChecked, and the visible count decides isActive for every entry. With
            // two visible entries, all get true. With exactly one visible, all get false, hidden
            // ones too. With none visible, all get true.
            AddressEntry(it.localAddressCaption, it.caption, it.fls, it.mesFls, it.hidden, it.notification, it.userPlaceId, it.iconColor, it.getAddressStatus(), hiddenCount != 1)
        }
    }

    private fun handleCountersInfo(response: CountersInfoResponse?) {
        // Only the first data element is used; a null response or empty data posts nothing.
        response?.data?.getOrNull(0)?.run {
            val addressResponse = findAddressByUnomAndFlat(address?.unom, address?.flat)
            // COLD numbers become hvs and HOT numbers become gvs. For example, COLD nums 12 and 34
            // give "12, 34". A type with no active counters leaves its field null.
            val groupedByNum = activeCounters?.groupBy { it.typeName }
            val coldCounters =
                groupedByNum?.get(CountersInfoResponse.CounterType.COLD)?.map { it.num }?.joinToString(", ")
            val hotCounters =
                groupedByNum?.get(CountersInfoResponse.CounterType.HOT)?.map { it.num }?.joinToString(", ")
            addressInfo.value =
                Event(
                    AddressInfoItem(
                        addressResponse,
                        fls,
                        coldCounters,
                        hotCounters,
                        mesCounterNumber,
                        phone
                    )
                )
        }
    }

    private fun handleHideState(state: UiState) {
        hideState.value = Event(state)
    }

    private fun handleAddressForm(response: AddressFormResponse?) {
        // The response, even if null, is passed to AddAddressFragment.newInstance.
        navigate(NavigationAction.NavigateAction(AddAddressFragment.newInstance(response)))
    }

    @Parcelize
    data class AddressInfoItem(
        val addressResponse: AddressResponse?,
        val fls: String?,
        val hvs: String?,
        val gvs: String?,
        val electricity: String?,
        val phone: String?
    ) : Parcelable

    @Parcelize
    data class AddressEntry(
        val title: String?,
        val subtitle: String?,
        val fls: String?,
        val mesFls: String?,
        var isChecked: Boolean?,
        var notification: Boolean?,
        var id: Int?,
        var colorHex: String? = null,
        var status: AddressStatus? = null,
        var isActive: Boolean = true
    ) : Parcelable
}
