/*
 * Sends UiState.Loading to the callback, with no other effect.
 */
package app.issues2

import model.UiState

public suspend fun ResultCallbackInvoker(callback: (UiState) -> Unit) {
    callback.invoke(UiState.Loading)
}
