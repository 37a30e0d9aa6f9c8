/*
 * Runs one address check for the counters category when the view model is built. It hands
 * eventData to launchWithLoading and exposes both streams as read-only LiveData.
 */
package counters

import addresses2.AddressesError
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import model.BaseViewModel
import model.Event
import model.UiState
import app.addresses.CheckAddressesUseCase

class CountersViewModel(private val checkAddresses: CheckAddressesUseCase) : BaseViewModel() {

    private val addressesErrorData = MutableLiveData<AddressesError>()
    val addressesError: LiveData<AddressesError> = addressesErrorData

    private val eventData = MutableLiveData<Event<UiState>>()
    val stateEvents: LiveData<Event<UiState>> = eventData

    init {
        launchWithLoading(liveData = eventData) {
            val error = checkAddresses.execute(category = "counters")
            // Null results and results whose isNormal is true are dropped, so addressesError emits
            // only abnormal results.
            if (error != null && !error.isNormal) {
                addressesErrorData.postValue(error)
            }
        }
    }
}
