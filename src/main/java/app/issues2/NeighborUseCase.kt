/*
 * Fetches neighbor data from a remote source on the IO dispatcher and reports back to caller
 * callbacks on the Main dispatcher. Each fetch method builds a suspend body around one repository
 * call and then runs three steps in order: a Main step given the error callback, the body wrapped
 * in RequestRunner on IO, and a Main step given the result and both callbacks. Any Exception is
 * handed, with this use case, to an ErrorNotifier on Main.
 */
package app.issues2

import app.remote.NeighborsRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.response.NeighborInfoResponse
import ru.telralor.ed.domain.server_models.response.NeighborsResponse

class NeighborUseCase(
    private val neighborRepository: NeighborsRemote,
    errorHandler: ErrorMapper,
) : ErrorHandlingBase(errorHandler) {

    suspend fun fetchNeighbors(id: Int?,
            onSuccessCallback: (NeighborsResponse?) -> Unit,
            onErrorCallback: (state: UiState) -> Unit
    ) {
        // A null id selects the full list call; otherwise the id-specific call runs, so id = 5
        // calls getNeighbors(5).
        val body: suspend () -> NeighborsResponse? = {
            val neighborsVo = if (id == null) neighborRepository.getNeighborsList()
                                                else neighborRepository.getNeighbors(id)
            neighborsVo
        }

        // Each withContext suspends until its step finishes, so the result step only runs once the
        // IO request has returned.
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onErrorCallback))
            val result = withContext(Dispatchers.IO, RequestRunner(body))
            withContext(Dispatchers.Main, ResultNotifier(onSuccessCallback, result, onErrorCallback))
        }
        catch (e: Exception) {
            // A failure in any of the three steps ends up here.
            withContext(Dispatchers.Main, ErrorNotifier(onErrorCallback, this@NeighborUseCase, e))
        }
    }

    suspend fun fetchNeighborInfo(
        id: Int, list: String,
        onSuccessCallback: (NeighborInfoResponse?) -> Unit,
        onErrorCallback: (state: UiState) -> Unit
    ) {
        // coroutineScope returns only after getNeighborInfo and any coroutines it starts have
        // finished.
        val body: suspend () -> NeighborInfoResponse? = {
            coroutineScope {
                neighborRepository.getNeighborInfo(id, list)
            }
        }

        try {
            withContext(Dispatchers.Main, SuccessNotifier(onErrorCallback))
            val result = withContext(Dispatchers.IO, RequestRunner(body))
            withContext(Dispatchers.Main, ResultNotifier(onSuccessCallback, result, onErrorCallback))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onErrorCallback, this@NeighborUseCase, e))
        }
    }

}
