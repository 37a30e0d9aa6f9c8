/*
 * Callable object that passes each socket state change straight to the view model's connection
 * handling, adding nothing.
 */
package ru.telralor.ed.app.ui.chat.rooms

import ru.telralor.ed.domain.ui_models.chats.SocketState

internal class ConnectionStatusHandler(private val receiver: RoomsViewModel) {
    suspend operator fun invoke(socketState: SocketState) {
        receiver.handleConnectionEvent(socketState)
    }
}
