/*
 * Passes the given UiState unchanged to the view model's handleError.
 */
package ru.telralor.ed.app.ui.chat.rooms

import model.UiState

private class AddToBlacklistErrorHandler(private val receiver: RoomsViewModel) {
    fun handleError(p0: UiState) {
        receiver.handleError(p0)
    }
}
