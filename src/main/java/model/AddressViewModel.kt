/*
 * Holds address-screen state for the UI: a LiveData of locally stored addresses, a nullable
 * address form, and one-shot state events wrapped in Event. Work runs on the IO dispatcher inside
 * viewModelScope, so results are delivered with postValue rather than by setting value.
 */
package model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import address3.ProfileAddressFlowUseCase
import address.Address
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.AddressFormResponse

open class AddressViewModel(
    getLocalAddresses: ProfileAddressFlowUseCase,
    private val profileInteractor: ProfileInteractor,
    private val addressInteractor: AddressInteractor
) : BaseViewModel() {

    val addresses = getLocalAddresses.observeAddresses().asLiveData()

    private val addressFormMutable = MutableLiveData<AddressFormResponse?>()
    val addressFormResponse: LiveData<AddressFormResponse?> = addressFormMutable

    private val addressStateMutable = MutableLiveData<Event<State>>()
    val addressState: LiveData<Event<State>> = addressStateMutable

    /**
     * Sets value directly, so it must be called on the main thread; observers of
     * addressFormResponse then receive null.
     */
    fun clearAddressForm() {
        addressFormMutable.value = null
    }

    /**
     * Passes the address id to getAddressForm; the first callback posts the form to
     * addressFormResponse, and the second wraps a state in an Event for addressState.
     */
    fun deleteAddress(address: Address) {
        viewModelScope.launch(Dispatchers.IO) {
            addressInteractor.getAddressForm(
                address.id,
                { addressFormMutable.postValue(it) },
                { addressStateMutable.postValue(Event(it)) }
            )
        }
    }

    /**
     * The success callback is empty; only states reach the UI, through handleState.
     */
    fun loadProfile(){
        viewModelScope.launch(Dispatchers.IO) {
            profileInteractor.updateProfile({ }, ::handleState)
        }
    }

}
