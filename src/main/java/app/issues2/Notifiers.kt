package app.issues2

import kotlinx.coroutines.CoroutineScope
import model.UiState

/*
 * The steps every interactor call runs through, each given to withContext as the block to run on
 * the chosen dispatcher: Loading before the request, the request itself, then the value and Idle,
 * or the mapped error.
 */

fun SuccessNotifier(onResult: (UiState) -> Unit): suspend CoroutineScope.() -> Unit =
    { ResultCallbackInvoker(onResult) }

fun <T> RequestRunner(block: suspend () -> T): suspend CoroutineScope.() -> T =
    { SuspendBlockRunner(block) }

@Suppress("UNCHECKED_CAST")
fun <T> ResultNotifier(onValue: (T) -> Unit, value: T, onResult: (UiState) -> Unit): suspend CoroutineScope.() -> Unit =
    { ValueAndResultCallbackInvoker({ onValue(it as T) }, value, onResult) }

fun ErrorNotifier(onResult: (UiState) -> Unit, base: ErrorHandlingBase, exception: Exception): suspend CoroutineScope.() -> Unit =
    { onResult(UiState.Error(base.errorHandler.mapError(exception))) }
