/*
 * Handles the response by passing the interlocutor's id and false to updateBlockedState, then
 * setting mutableSelecting to true; the response's fields go unread.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem
import ru.telralor.ed.domain.server_models.response.DeleteFromBlacklistResponse

private class DeleteFromBlacklistSuccess(
    private val model: RoomsViewModel,
    private val interlocutor: RoomItem.Interlocutor
) {
    fun handleDeleteFromBlacklistResponse(response: DeleteFromBlacklistResponse) {
        model.updateBlockedState(interlocutor.id, false)
        model.mutableSelecting.value = true
    }
}
