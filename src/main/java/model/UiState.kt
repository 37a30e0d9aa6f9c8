/*
 * Screen states: loading, idle, success, or an error carrying a ViewError. ViewState is an alias
 * for it.
 */
package model

sealed class UiState {
    object Loading : UiState()

    object Idle : UiState()

    object Success : UiState()

    data class Error(val failure: ViewError) : UiState()
}
typealias ViewState = UiState
