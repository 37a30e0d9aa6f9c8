/*
 * Loads an address's notification toggles through the interactor, turns the response into an
 * AddressSettingsRequest and publishes it in requestData for the screen. Saving publishes the new
 * request at once, sends it, and on success reloads, so requestData ends up holding the server's
 * values. Failures and state changes from both calls go to handleState from BaseViewModel.
 */
package address.settings

import addresses.AddressEvents.AddressEntry
import androidx.lifecycle.MutableLiveData
import app.issues2.AddressInteractor
import model.BaseViewModel
import ru.telralor.ed.domain.server_models.request.AddressSettingsRequest
import ru.telralor.ed.domain.server_models.response.AddressSettingsResponse

class AddressSettingsViewModel(
    addressInfo: AddressEntry?,
    private val addressInteractor: AddressInteractor
) : BaseViewModel() {
    /**
     * May be null, in which case a null id is passed to both interactor calls.
     */
    var addressInfo: AddressEntry? = addressInfo
        private set

    val requestData = MutableLiveData<AddressSettingsRequest>()

    fun loadAddressSettings() {
        launchMain {
            addressInteractor.getAddressSettings(
                addressInfo?.id, ::handleAddressSettings, ::handleState
            )
        }
    }

    /**
     * A null response or null data leaves requestData unchanged; each absent flag becomes false,
     * e.g. data with only enableNewsPush = true yields a request with just that flag on.
     */
    private fun handleAddressSettings(response: AddressSettingsResponse?) {
        response?.data?.let { data ->
            val request = AddressSettingsRequest(
                data.enableRequestPush ?: false,
                data.enablePollsPush ?: false,
                data.enableMeetingPush ?: false,
                data.enableNewsPush ?: false,
                data.enableCountersPush ?: false,
                data.enablePaymentsPush ?: false,
                data.enableEdNewsPush ?: false,
                data.enableChatsPush ?: false,
                data.enableGroupChatsPush ?: false,
                data.enableAnnouncementsPush ?: false
            )
            requestData.setValue(request)
        }
    }

    fun saveAddressSettings(request: AddressSettingsRequest) {
        launchMain {
            // Equal to the value already shown means nothing is sent, so repeating the same
            // toggles makes no network call.
            if (requestData.value != request) {
                // Set before the call so the screen shows the change immediately; the reload on
                // success then replaces it with what the server returns.
                requestData.setValue(request)
                addressInteractor.saveAddressSettings(
                    addressInfo?.id,
                    request, { loadAddressSettings() }, ::handleState
                )
            }
        }
    }
}
