/*
 * Picks the call from the interlocutor's current isBlacklisted flag: removeFromBlacklist when
 * true, otherwise addToBlacklist, each passed the room and interlocutor.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem

private class ToggleBlacklistSuspend(
    private val interlocutor: RoomItem.Interlocutor,
    private val model: RoomsViewModel,
    private val room: RoomItem
) {
    suspend operator fun invoke() {
        if (interlocutor.isBlacklisted) {
            model.removeFromBlacklist(room, interlocutor)
        } else {
            model.addToBlacklist(room, interlocutor)
        }
    }
}
