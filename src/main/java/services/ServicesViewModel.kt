/*
 * Loads the services list after an address request and exposes it as list items. In init,
 * getAddresses runs with the "services" key. Its error callback records whether the response is in
 * normal state and posts it as a one-shot Event. Its state callback then decides whether to fetch
 * the list. Fetched services become Service rows without a url, placed after a leading
 * placeholder.
 */
package services

import androidx.lifecycle.MutableLiveData
import app.issues2.AddressInteractor
import app.issues2.ServiceInteractor
import app.ralrotra.PlaceholderItem
import navigation.NavigationAction
import model.BaseViewModel
import model.Event
import model.ListItem
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.ServicesListResponse

class ServicesViewModel(
    private val addressInteractor: AddressInteractor,
    private val serviceInteractor: ServiceInteractor
) : BaseViewModel() {
    val servicesLiveData = MutableLiveData<List<ListItem>>()
    val addressErrorLiveData = MutableLiveData<Event<AddressesErrorResponse>>()

    init {
        loadInitialData()
    }

    fun selectService(id: Int) {
        navigate(NavigationAction.Navigate(app.services.ServicesFragment.create(id)))
    }

    fun loadInitialData() {
        launchMain {
            // Shared by both callbacks; the state callback reads whatever value the error callback
            // last set, and it stays false if no error response arrived.
            var isFetchedStatus = false
            addressInteractor.getAddresses(
                "services", { errorResponse ->
                    isFetchedStatus = errorResponse?.isNormalState() == true
                    errorResponse?.let { addressErrorLiveData.value = Event(it) }
                }) {
                handleStateChange(it, isFetchedStatus)
            }
        }
    }

    private fun loadServicesList() {
        launchMain {
            serviceInteractor.fetchServicesList(::handleServicesList, ::handleState)
        }
    }

    private fun handleStateChange(state: State, isFetchedStatus: Boolean) {
        when {
            // An Error state still loads the list; Idle loads it only when the flag is true, so
            // Idle with false does nothing, and any other state is ignored.
            state is State.Error -> loadServicesList()
            state is State.Idle && isFetchedStatus -> loadServicesList()
            state is State.Loading -> handleState(state)
        }
    }

    private fun handleServicesList(result: ServicesListResponse) {
        val services = result.data.map {
            Service(
                id = it.id,
                name = it.name
            )
        }

        // The placeholder always comes first, so three services give four items and empty data
        // gives only the placeholder.
        servicesLiveData.value = listOf(PlaceholderItem()) + services
    }
}
