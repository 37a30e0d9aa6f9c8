/*
 * Loads the services for an address as soon as the view model is constructed and publishes them as
 * list items. The interactor's success callback turns each response entry into a Service row and
 * emits the rows with a placeholder first. State updates go to handleState.
 */
package app.services

import androidx.lifecycle.MutableLiveData
import app.issues2.AddressInteractor
import app.issues2.ServiceInteractor
import app.ralrotra.PlaceholderItem
import model.BaseViewModel
import model.Event
import model.ListItem
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.ServicesResponse
import services.Service

class ServicesViewModel(
    private val addressId: Int,
    addressInteractor: AddressInteractor,
    private val serviceInteractor: ServiceInteractor
    ) : BaseViewModel() {

    /**
     * services2 exposes this same MutableLiveData object rather than a copy.
     */
    private val servicesLiveData = MutableLiveData<List<ListItem>>()
    val services2: MutableLiveData<List<ListItem>> = servicesLiveData

    private val errorLiveData = MutableLiveData<Event<AddressesErrorResponse>>()
    val errors: MutableLiveData<Event<AddressesErrorResponse>> = errorLiveData


    init {
        // The request starts during construction, before the fragment observes. LiveData still
        // delivers the latest value to an observer that attaches later.
        loadServices()
    }

    private fun loadServices() {
        launchMain {
            serviceInteractor.fetchServices(
                addressId,
                ::handleServices,
                ::handleState
            )
        }
    }

    private fun handleServices(servicesResponse: ServicesResponse) {
        val items = mutableListOf<ListItem>()
        // For a response with three services, the emitted list has four items, with the
        // placeholder at index 0.
        servicesResponse.data.services.forEach {
            items.add(
                Service(
                    id = it.id,
                    name = it.name,
                    url = it.url
                )
            )
        }
        // A placeholder item goes before the services
        servicesLiveData.value = listOf<ListItem>(PlaceholderItem()) + items
    }

}
