package ru.telralor.ed.app.ui.chat.rooms

import app.download.createList

/**
 * Builds the rooms list from the current value together with list, which is handed to
 * MarkBlockedRooms.
 */
internal class RoomOrderUpdater(
    private val model: RoomsViewModel,
    private val list: List<Int>,
) {
    // Rebuilds the current rooms list, leaving it null while nothing is loaded yet
    fun update() {
        model.roomListFlow.value = model.roomListFlow.value?.let {
            createList(it.size, MarkBlockedRooms(it, list)::markBlockedRooms)
        }
    }
}
