package app.issues2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState

/**
 * Exposes the mapper publicly so helpers like SafeRequestRunner can reach it.
 */
public abstract class ErrorHandlingBase(
    public val errorHandler: ErrorMapper
) {
    /**
     * Loading, then the cached value when there is one, then the request's result on IO and Idle;
     * any failure is mapped and reported through onError instead.
     */
    suspend fun <T> safeRequest(
        request: suspend () -> T,
        cached: (suspend () -> T?)? = null,
        onError: (UiState) -> Unit,
        onSuccess: (T) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))
            cached?.invoke()?.let { value -> withContext(Dispatchers.Main) { onSuccess(value) } }
            val result = withContext(Dispatchers.IO, RequestRunner(request))
            withContext(Dispatchers.Main, ResultNotifier(onSuccess, result, onError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, e))
        }
    }

    /** safeRequest without a cached value. */
    suspend fun <T> execute(block: suspend () -> T, onSuccess: (T) -> Unit, onError: (UiState) -> Unit) =
        safeRequest(request = block, onError = onError, onSuccess = onSuccess)

    suspend fun <T> safeExecute(block: suspend () -> T, successState: (T) -> Unit, updateState: (UiState) -> Unit) =
        execute(block, successState, updateState)

    /** The error state an exception maps to. */
    fun handleError(exception: Exception): UiState = UiState.Error(errorHandler.mapError(exception))

    /** The same steps as safeRequest, named as the poll use cases call them. */
    suspend fun <T> use(
        onIO: suspend () -> T,
        onMain: (T) -> Unit,
        onErrorMain: (UiState) -> Unit
    ) = safeRequest(request = onIO, onError = onErrorMain, onSuccess = onMain)
}
