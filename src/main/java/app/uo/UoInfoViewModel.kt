/*
 * Loads and shows the UO info and dispatching-service contact fields for the user's addresses. A
 * change of user info rebuilds the address list and, if it is empty, requests addresses from the
 * server under the "myUO" key. The state stream of that request decides whether to then fetch UO
 * info for the selected address's unom. Each info response is pivoted into one row per field,
 * where every row maps each matched address to its value. Selecting a different address starts
 * this address-then-info sequence again.
 */
package app.uo

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import address.AddressItem
import app.profile.ProfileViewModel
import app.issues2.AddressInteractor
import app.issues2.InformationLoader
import app.issues2.ProfileInteractor
import model.Event
import model.ListItem
import model.UiState
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.UoInfoResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import domain.UserInfo
import app.ui.util.AdapterUtils
import app.ui.util.createCircleDrawable

class UoInfoViewModel(
    private val informationInteractor: InformationLoader,
    private val addressInteractor: AddressInteractor,
    profileInteractor: ProfileInteractor,
) : ProfileViewModel(profileInteractor) {

    val addresses = MutableLiveData<List<AddressItem>>()

    val selectedAddress = MutableLiveData<AddressItem>()

    val uoItems = MutableLiveData<List<UoItem>>()

    val addressesError = MutableLiveData<Event<AddressesErrorResponse>>()

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    fun applyUserInfo(userInfo: UserInfo) {
        // A null mappingId becomes 0 in the item.
        val addrItems = getVisibleAddresses()
            .map { AddressItem(it.mappingId ?: 0, it.localAddressCaption, it, createCircleDrawable(it.iconColor)) }
            .toMutableList()
        addresses.value = addrItems
        // Only an empty list triggers a server request.
        if (addrItems.size < 1) loadAddresses()
    }

    fun loadAddresses() {
        launchMain {
            // Both callbacks share this flag: the response callback sets it and the state callback
            // reads it, so the info load depends on the response having arrived first.
            var shouldLoad = false
            addressInteractor.getAddresses("myUO", { response ->
                shouldLoad = response?.isNormalState() == true
                // Every non-null response is published as a one-shot event, including normal ones.
                response?.let { addressesError.value = Event(it) }
            }
            ) { state -> handleStateChange(state, shouldLoad) }
        }
    }

    fun selectAddress(position: Int) {
        // A null list or an out-of-range position is ignored.
        val addr = addresses.value?.getOrNull(position) ?: return
        // Reselecting the current address returns early, so no reload happens.
        if (selectedAddress.value == addr) return
        selectedAddress.value = addr
        loadAddresses()
    }

    /**
     * The fallback 0 applies only when the list is null; a selection that is missing or not in the
     * list gives indexOf's -1.
     */
    fun getSelectedIndex(): Int = addresses.value?.indexOf(selectedAddress.value) ?: 0

    private fun readSelectedUnom(): String = AdapterUtils.asString(selectedAddress.value?.response?.unom)

    private fun handleStateChange(state: UiState, shouldLoad: Boolean) {
        // Loading is forwarded for display, while Error, or Idle after a normal response, starts
        // the info load; any other state is dropped.
        if (state is UiState.Loading) {
            handleState(state)
        } else if (state is UiState.Error || (state is UiState.Idle && shouldLoad)) {
            loadUoInfo()
        }
    }

    private fun handleUoInfo(response: UoInfoResponse) {
        val items = response.data?.let { data ->
            val shortNameMap = linkedMapOf<AddressResponse, String?>()
            val chiefNameMap = linkedMapOf<AddressResponse, String?>()
            val addressMap = linkedMapOf<AddressResponse, String?>()
            val phoneMap = linkedMapOf<AddressResponse, String?>()
            val emailMap = linkedMapOf<AddressResponse, String?>()
            val dispatchNameMap = linkedMapOf<AddressResponse, String?>()
            val dispatchAddressMap = linkedMapOf<AddressResponse, String?>()
            val dispatchPhoneMap = linkedMapOf<AddressResponse, String?>()
            // Counts every response entry, so with two entries of which only one matches an
            // address, the dot still shows beside a single value.
            val showDot = data.size > 1
            for (entry in data) {
                // Entries whose key matches no known address are skipped; two keys matching the
                // same address leave the later value in place.
                val addressItem = findAddressByUnom(entry.key) ?: continue
                shortNameMap[addressItem] = entry.value?.shortName
                chiefNameMap[addressItem] = entry.value?.chiefName
                addressMap[addressItem] = entry.value?.address
                phoneMap[addressItem] = entry.value?.phone
                emailMap[addressItem] = entry.value?.email
                dispatchNameMap[addressItem] = entry.value?.dispatchingServiceInfo?.name
                dispatchAddressMap[addressItem] = entry.value?.dispatchingServiceInfo?.address
                dispatchPhoneMap[addressItem] = entry.value?.dispatchingServiceInfo?.phone24
            }
            // Rows are built in a fixed order: five UO fields, then three dispatching-service
            // fields.
            val rawItems = mutableListOf(
                UoItem(UoBlock.UO, R.string.uo_field_name, shortNameMap, showDot),
                UoItem(UoBlock.UO, R.string.uo_field_chef_name, chiefNameMap, showDot),
                UoItem(UoBlock.UO, R.string.uo_field_address, addressMap, showDot),
                UoItem(UoBlock.UO, R.string.uo_field_phone, phoneMap, showDot, ClipboardField.PHONE),
                UoItem(UoBlock.UO, R.string.uo_field_email, emailMap, showDot, ClipboardField.EMAIL),
                UoItem(UoBlock.DISPATCHING_SERVICE, R.string.dispatching_field_name, dispatchNameMap, showDot),
                UoItem(UoBlock.DISPATCHING_SERVICE, R.string.dispatching_field_address, dispatchAddressMap, showDot),
                UoItem(UoBlock.DISPATCHING_SERVICE, R.string.dispatching_field_phone, dispatchPhoneMap, showDot),
            )
            // Keep only the fields that have a value for at least one address
            rawItems.filter { item -> item.values?.any { !it.value.isNullOrEmpty() } == true }
        } ?: emptyList()
        // Missing data yields an empty list, which clears the rows.
        uoItems.value = items
    }

    private fun loadUoInfo() {
        launchMain {
            // The unom is read when the coroutine runs, so it follows the selection at that
            // moment.
            val unom = readSelectedUnom()
            informationInteractor.loadUoInfo(
                unom,
                { uoInfoResponse -> handleUoInfo(uoInfoResponse) },
            ) { state -> handleState(state) }
        }
    }

    /**
     * One display row: the block groups it, the title is its label, and values holds one entry per
     * address.
     */
    data class UoItem(
        val block: UoBlock,
        @StringRes val title: Int,
        val values: LinkedHashMap<AddressResponse, String?>?,
        val showDot: Boolean,
        val clipboard: ClipboardField? = null,
    ) : ListItem

    enum class UoBlock { UO, DISPATCHING_SERVICE }

    /**
     * Each clipboard kind carries the string resource used for its copy action.
     */
    enum class ClipboardField(@StringRes val text: Int) {
        PHONE(R.string.clipboard_phone),
        EMAIL(R.string.clipboard_email),
    }
}
