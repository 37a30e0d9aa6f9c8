/*
 * Stores the room id as the view model's selected room, then publishes the given list to
 * roomListFlow, in that order.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem
import kotlinx.coroutines.CoroutineScope

private class ApplyRoomsUpdateSuspend(
    private val model: RoomsViewModel,
    private val roomId: Int,
    private val rooms: List<RoomItem>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.selectedRoomId = roomId
        model.roomListFlow.value = rooms
    }
}
