package ru.telralor.ed.app.ui.chat.rooms

import app.ui.util.createList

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
        // LiveData's value setter must run on the main thread.
        model.addressLiveData.value = model.addressLiveData.value?.let {
            createList(it.size, MarkBlockedRooms(it, list))
        }
    }
}
