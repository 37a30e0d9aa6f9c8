package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem
import datetime.nowTrueZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.download.createList

private class RemoveBlockedRoomsSuspend(
    private val blockedIds: List<Int>,
    private val model: RoomsViewModel
) {
    suspend operator fun invoke() {
        // Delete every room concurrently and wait for all of them
        coroutineScope {
            // If any deletion throws, coroutineScope cancels the rest and rethrows, so the room
            // list is left unchanged.
            for (roomId in blockedIds) {
                launch {
                    model.deleteRoom.deleteRoom(roomId, nowTrueZonedDateTime())
                }
            }
        }

        // Then drop the deleted rooms from the list on the main thread
        withContext(Dispatchers.Main) {
            // A null list stays null; otherwise surviving rooms keep their order.
            model.roomListFlow.value = model.roomListFlow.value?.let { list ->
                createList<RoomItem> {
                    for (r in list) {
                        if (!blockedIds.contains(r.id)) {
                            add(r)
                        }
                    }
                }
            }
        }
    }
}
