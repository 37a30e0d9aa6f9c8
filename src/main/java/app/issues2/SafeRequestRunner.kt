package app.issues2

import model.ApiResult as ElectricityIndicationState
import model.UiState

public suspend fun SafeRequestRunner(
    repository: ErrorHandlingBase,
    block: suspend () -> Any?,
    onResult: (UiState) -> Unit,
    exception: Exception
) {
    val mapper = repository.errorHandler
    // When online, block never runs and the mapped exception is reported directly.
    if (!mapper.isOffline) {
        onResult(UiState.Error(mapper.mapError(exception)))
    } else {
        // When the handler reports offline, a non-null block result is delivered instead of the error
        val result = block() ?: run {
            onResult(UiState.Error(mapper.mapError(exception)))
            // Returning here means nothing else is reported.
            return
        }
        onResult(UiState.Error(ElectricityIndicationState.Success(result)))
    }
}
