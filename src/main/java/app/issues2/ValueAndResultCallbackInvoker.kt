/*
 * Delivers the value to onValue, then reports UiState.Idle to onResult.
 */
package app.issues2

import model.UiState

public suspend fun ValueAndResultCallbackInvoker(
    onValue: (Any?) -> Unit,
    value: Any?,
    onResult: (UiState) -> Unit
) {
    onValue(value)
    onResult(UiState.Idle)
}
