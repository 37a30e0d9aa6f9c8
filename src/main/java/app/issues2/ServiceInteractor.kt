/*
 * Loads service data from ServicesRemote and reports the outcome through the caller's callbacks.
 * Each fetch runs a notifier on Main, then calls the remote on IO, then passes the response to a
 * ResultNotifier on Main. Any Exception thrown along the way goes to an ErrorNotifier on Main,
 * together with this interactor.
 */
package app.issues2

import app.remote.ServicesRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.response.ServicesListResponse
import ru.telralor.ed.domain.server_models.response.ServicesResponse

class ServiceInteractor(
    private val serviceRepository: ServicesRemote,
    errorHandler: ErrorMapper
) : ErrorHandlingBase(errorHandler) {

    suspend fun fetchServices(
        type: Int,
        onSuccess: (ServicesResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))
            // The caller's type value is passed as the repository's page argument.
            val response = withContext(Dispatchers.IO) { serviceRepository.getServices(page = type) }
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, response, onError))
        } catch (exception: Exception) {
            // CancellationException is also an Exception, so cancellation lands here too.
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@ServiceInteractor, exception))
        }
    }

    suspend fun fetchServicesList(
        onSuccess: (ServicesListResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))
            val response = withContext(Dispatchers.IO) {
                // coroutineScope returns only after the call and any children it launches finish.
                coroutineScope {
                    serviceRepository.getServicesList()
                }
            }

            withContext(Dispatchers.Main, ResultNotifier(onSuccess, response, onError))
        } catch (exception: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@ServiceInteractor, exception))
        }
    }
}
