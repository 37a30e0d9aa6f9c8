/*
 * Wraps each address-related repository call in the same three-step coroutine sequence, so callers
 * get results through callbacks rather than return values. Each public suspend method first runs a
 * notifier built from its error callback on Main. It then runs the repository call inside a
 * RequestRunner on IO, and finally hands the IO result and both callbacks to a ResultNotifier on
 * Main. The interactor holds no mutable state of its own beyond the repository and the error
 * mapper given to its base class.
 */
package app.issues2

import app.remote.AddressRepository
import app.ui.util.ApiCallHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.request.AddressSettingsRequest
import ru.telralor.ed.domain.server_models.request.NewAddressRequest
import ru.telralor.ed.domain.server_models.response.AddAddressResponse
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import ru.telralor.ed.domain.server_models.response.AddressSettingsResponse
import ru.telralor.ed.domain.server_models.response.AddressTypesResponse
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.CountersInfoResponse

/**
 * Each call notifies onError's receiver on Main, runs the repository request on IO,
 * then delivers the result on Main; any exception is handed to the error notifier on Main.
 */
class AddressInteractor(private val repository: AddressRepository, errorHandler: ErrorMapper) :
    ErrorHandlingBase(errorHandler) {

    /**
     * Creates a new address. The request object goes to the repository unchanged, and onSuccess is
     * typed to receive a nullable AddAddressResponse.
     */
    suspend fun addAddress(
        request: NewAddressRequest,
        onSuccess: (AddAddressResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            // Each withContext suspends until its block finishes, so the IO request below never
            // starts before this Main step returns. An exception thrown here skips the request
            // entirely and lands in the catch.
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            // Whatever the RequestRunner block yields on the IO dispatcher becomes the result of
            // withContext, which is how the repository result crosses back into this coroutine as
            // payload for the Main step.
            val payload = withContext(Dispatchers.IO, RequestRunner {
                repository.addAddress(request)
            })
            // The success and error callbacks are both given to ResultNotifier, so the choice
            // between them for a given payload is made there, not in this method.
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            // The catch covers all three steps, including a throw from either notifier. The
            // interactor itself, an ErrorHandlingBase built with errorHandler, is passed along
            // with the exception and the error callback.
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    /**
     * Lists addresses for a query string by calling the repository's getAddressError. onSuccess
     * receives that call's AddressesErrorResponse, which may be null.
     */
    suspend fun getAddresses(
        query: String,
        onSuccess: (AddressesErrorResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val payload = withContext(Dispatchers.IO, RequestRunner {
                // query is passed on as is.
                repository.getAddressError(query)
            })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    /**
     * Uses the parameter names success and errors instead of onSuccess and onError, but follows
     * the same order of steps. A null addressId is forwarded as is.
     */
    suspend fun editAddress(
        addressId: Int?,
        addressDto: NewAddressRequest,
        success: (Unit?) -> Unit,
        errors: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(errors))
            // Unlike the other methods, the repository result is passed through
            // ApiCallHelper.checkResponse and then body() is taken. Payload is therefore the
            // response body rather than the raw repository result, and checkResponse runs on the
            // IO dispatcher inside the try.
            val payload = withContext(Dispatchers.IO, RequestRunner { ApiCallHelper.checkResponse(repository.updateAddress(addressId, addressDto)).body() })
            withContext(Dispatchers.Main, ResultNotifier(success, payload, errors))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(errors, this@AddressInteractor, e))
        }
    }

    suspend fun getAddressForm(
        id: Int?,
        onSuccess: (AddressFormResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val payload = withContext(Dispatchers.IO, RequestRunner {
                repository.getAddressForm(id)
            })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    suspend fun getAddressSettings(
        id: Int?,
        onSuccess: (AddressSettingsResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val payload = withContext(Dispatchers.IO, RequestRunner {
                repository.getAddressSettings(id)
            })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    /**
     * The only method with no input besides the callbacks; it fetches the address types.
     */
    suspend fun getAddressTypes(
        onSuccess: (AddressTypesResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val payload = withContext(Dispatchers.IO, RequestRunner {
                repository.getAddressTypes()
            })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    suspend fun getCountersInfo(
        id: Int?,
        onSuccess: (CountersInfoResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val payload = withContext(Dispatchers.IO, RequestRunner {
                repository.getCountersInfo(id)
            })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    /**
     * Here onSuccess takes a non-null Unit, whereas editAddress, resetAddress and
     * saveAddressSettings accept Unit?. The id, possibly null, goes to deleteAddress unchanged.
     */
    suspend fun removeAddress(
        id: Int?,
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))
            val payload = withContext(Dispatchers.IO, RequestRunner { repository.deleteAddress(id) })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    /**
     * Calls the repository's cancelAddress for the given id, and onSuccess accepts a nullable
     * Unit.
     */
    suspend fun resetAddress(
        id: Int?,
        onSuccess: (Unit?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))
            val payload = withContext(Dispatchers.IO, RequestRunner { repository.cancelAddress(id) })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

    /**
     * Both the nullable id and the settings request go to updateAddressSettings unchanged. Unlike
     * editAddress, no checkResponse or body() step is applied to the result.
     */
    suspend fun saveAddressSettings(
        id: Int?,
        request: AddressSettingsRequest,
        onSuccess: (Unit?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))
            val payload = withContext(Dispatchers.IO, RequestRunner { repository.updateAddressSettings(id, request) })
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, payload, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this@AddressInteractor, e))
        }
    }

}
