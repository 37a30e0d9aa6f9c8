/*
 * Backs an address form: on creation it loads the cached profile, then either fetches address
 * types for a new address or builds a one-item list from the address being edited. Typed text goes
 * into a replaying shared flow, is debounced and searched, and the results reach the UI as
 * suggestions, with loading, idle and error states posted to stateLiveData2. Saving and adding are
 * delegated to addressInteractor. On success, clearSearchText updates the profile and only then
 * sends an empty text event. Failures from those calls are wrapped in an Event in resultState.
 */
package address2

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData

import addresses2.AddressKey

import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor

import app.profile.ProfileViewModel

import domain.UserInfo

import app.addresses.GeoService

import model.Analytics
import model.AnalyticsTracker
import model.Event
import model.StringResolver
import model.UiState

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.NewAddressRequest
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import ru.telralor.ed.domain.server_models.response.AddressTypesResponse
import ru.telralor.ed.environment.enums.AddressStatus

/**
 * View model of the address form: address types, address suggestions and saving.
 */
class AddressFormViewModel(
    private val address: AddressFormResponse?,
    private val addressInteractor: AddressInteractor,
    private val searchAddress: GeoService,
    profileInteractor: ProfileInteractor,
    application: Application,
    private val resourceManager: StringResolver,
) : ProfileViewModel(profileInteractor) {

    /**
     * Placed at index 0 of the fetched types, so the first choice has a null id.
     */
    private val placeholderAddressType = AddressTypesResponse.AddressType(
        id = null,
        name = "- Выберите тип адреса -",
        isAllowed = true,
        reason = null
    )

    /**
     * Because of the extra buffer slot with DROP_OLDEST, tryEmit always succeeds and drops older
     * pending queries instead. With replay 1, a new collector, such as asLiveData restarting after
     * the UI becomes active again, gets the last query.
     */
    private val searchQueryFlow =
        MutableSharedFlow<String>(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    private val searchQuery: Flow<String> = searchQueryFlow

    val searchTextState = MutableLiveData<Event<String>>()

    val messageState = MutableLiveData<UserInfo>()
    val resultState = MutableLiveData<Event<UiState>>()
    val addressTypes = MutableLiveData<List<AddressTypesResponse.AddressType>?>()
    private val state = MutableLiveData<Event<UiState>>()
    val stateLiveData2: LiveData<Event<UiState>> = state

    init {
        loadProfile()
        if (address == null) {
            loadAddressTypes()
        } else {
            // When editing, the list holds only the address's current type, so nothing is fetched.
            // A missing id falls back to AddressStatus.OTHER and a missing name becomes an empty
            // string.
            addressTypes.value =
                listOf(
                    AddressTypesResponse.AddressType(
                        id = address.data?.addressType?.id ?: AddressStatus.OTHER,
                        name = address.data?.addressType?.value ?: "",
                        isAllowed = true,
                        reason = null
                    )
                )
        }
    }

    /**
     * addressId is passed through unchanged, and a null value reaches editAddress as null.
     */
    fun saveAddress(addressId: Int?, addressDto: NewAddressRequest) {
        launchMain {
            addressInteractor.editAddress(
                addressId = addressId,
                addressDto = addressDto,
                success = { clearSearchText() },
                errors = { resultState.value = Event(it) }
            )
        }
    }

    fun onSearchTextChanged(text: String) {
        // Empty or whitespace-only text is dropped, so the suggestions stay on the last non-blank
        // query.
        if (text.isBlank()) return
        searchQueryFlow.tryEmit(text)
    }

    /**
     * On success, both trackers record the same event name before the search text is cleared.
     */
    fun addAddress(addressDto: NewAddressRequest) {
        launchMain {
            addressInteractor.addAddress(
                request = addressDto,
                onSuccess = {
                    Analytics.trackEvent("address_new_added")
                    AnalyticsTracker.trackAdjustEvent("address_new_added")
                    clearSearchText()
                },
                onError = {
                    resultState.value = Event(it)
                }
            )
        }
    }

    private fun loadAddressTypes() {
        launchMain {
            addressInteractor.getAddressTypes(
                onSuccess = ::handleAddressTypes,
                onError = ::handleState
            )
        }
    }

    /**
     * A query is searched only after 150 ms without a newer one, and flatMapLatest cancels a search
     * still running when the next query arrives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val suggestions = searchQuery
        .debounce(150)
        .flatMapLatest { query -> flow {
            state.postValue(Event(UiState.Loading))
            // An empty result becomes one not-found suggestion, so the UI never gets an empty
            // list. For example, a query "Lenina" with no hits yields one AddressKey whose text is
            // the template formatted with "Lenina".
            val addresses = searchAddress.search(query).ifEmpty {
                listOf(buildNotFoundSuggestion(query))
            }
            // Reached only when the search returns; a thrown error skips Idle and goes to catch,
            // which posts Error and ends only this query's search, so the next query is searched.
            state.postValue(Event(UiState.Idle))
            emit(addresses)
        }.catch { t ->
            state.postValue(Event(UiState.Error(service.mapError(t))))
        } }
        .asLiveData()

    /**
     * The companion code gives this item a key that differs from real search results.
     */
    private fun buildNotFoundSuggestion(query: String): AddressKey {
        return AddressKey(
            resourceManager.getFormattedString(
                R.string.not_found_address_template,
                query
            ),
            SUGGESTION_EXCEPTION_CODE
        )
    }

    /**
     * fetchFromNetwork is false, and cache defaults to true. The profile ends up in messageState.
     */
    private fun loadProfile(cache: Boolean = true) {
        launchMain {
            profileInteractor.fetchProfileWithCache(
                onSuccess = { messageState.value = it },
                onError = ::handleState,
                isUseCache = cache,
                fetchFromNetwork = false
            )
        }
    }

    /**
     * A null response leaves addressTypes unchanged, and null data sets it to null. Otherwise the
     * data is copied and the placeholder goes first, so [A, B] becomes [placeholder, A, B] without
     * changing the response's list.
     */
    private fun handleAddressTypes(response: AddressTypesResponse?) = response?.run {
        addressTypes.value = data?.toMutableList()?.apply { add(0, placeholderAddressType) }
    }

    /**
     * The empty-text Event, which tells the UI to clear the field, is sent only after the profile
     * update succeeds. If the update fails, the error goes to resultState.
     */
    private fun clearSearchText() {
        launchMain {
            profileInteractor.updateProfile(
                onSuccess = { searchTextState.value = Event("") },
                onError = { resultState.value = Event(it) }
            )
        }
    }

    companion object {
        private const val SUGGESTION_EXCEPTION_CODE = -9999
    }
}
