/*
 * Handles the response by passing the interlocutor's id and true to updateBlockedState, then
 * setting disableMessagesFlow to true; the response's fields go unread.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem
import ru.telralor.ed.domain.server_models.response.AddToBlacklistResponse

private class AddToBlacklistSuccess(
    private val model: RoomsViewModel,
    private val interlocutor: RoomItem.Interlocutor
) {
    fun handleAddToBlacklistResponse(response: AddToBlacklistResponse) {
        model.updateBlockedState(interlocutor.id, true)
        model.disableMessagesFlow.value = true
    }
}
