/*
 * Fetches four kinds of information for a given number from the remote source and reports progress
 * through callbacks. Each load method runs the same sequence: it reports UiState.Loading on the
 * main dispatcher and runs the request on the IO dispatcher. Then, on the main dispatcher, it
 * reports UiState.Success and hands the response to onSuccess. The onError callback receives every
 * state change, not only failures, so callers can drive their UI state from it alone. Failures are
 * converted by the inherited handleError and delivered through onError.
 */
package app.issues2

import app.remote.InformationRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.response.HouseInfoResponse
import ru.telralor.ed.domain.server_models.response.OverhaulInfoResponse
import ru.telralor.ed.domain.server_models.response.ProtocolFilesResponse
import ru.telralor.ed.domain.server_models.response.UoInfoResponse

/**
 * The errorHandler goes only to ErrorHandlingBase; apart from the remote source, this class holds
 * no fields of its own.
 */
class InformationLoader(
    private val informationRepository: InformationRemote,
    errorHandler: ErrorMapper
) : ErrorHandlingBase(
    errorHandler = errorHandler
) {
    suspend fun loadHouseInfo(
        number: String,
        onSuccess: (HouseInfoResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            // Loading state is reported on the main thread, the request itself runs on IO
            withContext(Dispatchers.Main) {
                onError(UiState.Loading)
            }
            val d = withContext(Dispatchers.IO) {
                informationRepository.getHouseInfo(number)
            }
            withContext(Dispatchers.Main) {
                // Success is reported before onSuccess gets the data, so a caller sees the state
                // change ahead of the response.
                onError(UiState.Success)
                onSuccess(d)
            }
        } catch (e: Exception) {
            // Any Exception from the request, or from the callbacks run inside the try, ends here,
            // and onError receives the mapped state in place of Success.
            withContext(Dispatchers.Main) {
                onError(handleError(e))
            }
        }
    }

    suspend fun loadOverhaulInfo(
        number: String,
        onSuccess: (OverhaulInfoResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main) {
                onError(UiState.Loading)
            }
            // This uses the same sequence as loadHouseInfo; only the remote call and the response
            // type differ.
            val d = withContext(Dispatchers.IO) {
                informationRepository.getOverhaulInfo(number)
            }
            withContext(Dispatchers.Main) {
                onError(UiState.Success)
                onSuccess(d)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(handleError(e))
            }
        }
    }

    suspend fun loadProtocolFiles(
        number: String,
        onSuccess: (ProtocolFilesResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main) {
                onError(UiState.Loading)
            }
            val d = withContext(Dispatchers.IO) {
                informationRepository.getProtocolFiles(number)
            }
            withContext(Dispatchers.Main) {
                onError(UiState.Success)
                onSuccess(d)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(handleError(e))
            }
        }
    }

    /**
     * As with the other loaders, a request that throws never reaches onSuccess; only onError gets
     * a state.
     */
    suspend fun loadUoInfo(
        number: String,
        onSuccess: (UoInfoResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main) {
                onError(UiState.Loading)
            }
            val d = withContext(Dispatchers.IO) {
                informationRepository.getUoInfo(number)
            }
            withContext(Dispatchers.Main) {
                onError(UiState.Success)
                onSuccess(d)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(handleError(e))
            }
        }
    }
}
