/*
 * Exposes the profile address flow from the use case as LiveData, which collects the flow only
 * while it has active observers.
 */
package ui.selectaddress

import model.BaseViewModel
import address3.ProfileAddressFlowUseCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import address.Address

internal class AddressesViewModel(
    getLocalAddresses: ProfileAddressFlowUseCase
) : BaseViewModel() {

    val addresses: LiveData<List<Address>> = getLocalAddresses.observeAddresses().asLiveData()
}
