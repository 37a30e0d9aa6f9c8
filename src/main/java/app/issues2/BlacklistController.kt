/*
 * Adds a chat to the blacklist or removes one through ChatRepository, and reports progress through
 * the onError callback. Each call sends Loading on the main dispatcher and runs the repository
 * request on IO. It then delivers the response followed by Idle on Main. Any exception is mapped
 * by the inherited errorHandler and sent as UiState.Error.
 */
package app.issues2

import app.remote.ChatRepository
import app.remote.NeighborsRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.request.AddToBlacklistRequest
import ru.telralor.ed.domain.server_models.response.AddToBlacklistResponse
import ru.telralor.ed.domain.server_models.response.DeleteFromBlacklistResponse

public class BlacklistController(
    private val chatRepository: ChatRepository,
    neighborRepository: NeighborsRemote,
    errorHandler: ErrorMapper
) : ErrorHandlingBase(errorHandler = errorHandler) {

    /**
     * onError receives every state, not only failures: Loading first, then either Idle after
     * onResponse or Error.
     */
    public suspend fun addToBlacklist(
        request: AddToBlacklistRequest,
        onResponse: (AddToBlacklistResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main) {
                onError(UiState.Loading)
            }
            val response = withContext(Dispatchers.IO) {
                SuspendBlockInvoker { chatRepository.addToBlacklist(request) }
            }
            // onResponse runs before Idle, so if it throws, the catch below reports Error and Idle
            // is never sent.
            withContext(Dispatchers.Main) {
                onResponse(response)
                onError(UiState.Idle)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(UiState.Error(errorHandler.mapError(e)))
            }
        }
    }

    public suspend fun deleteFromBlacklist(
        chatId: String,
        onResponse: (DeleteFromBlacklistResponse?) -> Unit,
        onError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main) {
                onError(UiState.Loading)
            }
            val response = withContext(Dispatchers.IO) {
                // This is the same IO step as in addToBlacklist, keyed by the chat id string.
                SuspendBlockInvoker { chatRepository.removeFromBlacklist(chatId) }
            }
            withContext(Dispatchers.Main) {
                onResponse(response)
                onError(UiState.Idle)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(UiState.Error(errorHandler.mapError(e)))
            }
        }
    }
}
