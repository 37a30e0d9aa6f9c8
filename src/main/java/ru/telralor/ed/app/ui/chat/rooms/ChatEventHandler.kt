/*
 * Callable object that forwards each chat event to the view model's room-event handling.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.ChatEvent

internal class ChatEventHandler(private val receiver: RoomsViewModel) {
    suspend operator fun invoke(chatEvent: ChatEvent) {
        receiver.handleRoomEvent(chatEvent)
    }
}
