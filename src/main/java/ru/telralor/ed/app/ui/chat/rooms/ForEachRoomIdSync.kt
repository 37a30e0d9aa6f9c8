/*
 * Launches one coroutine per room id in the given scope and returns without waiting for them to
 * finish.
 */
package ru.telralor.ed.app.ui.chat.rooms

import datetime.nowTrueZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ForEachRoomIdSync(
    private val roomIds: List<Int>,
    private val model: RoomsViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        for (id in roomIds) {
            scope.launch {
                // Each coroutine reads the current time itself when it runs.
                model.readRoom.readRoom(id, nowTrueZonedDateTime())
            }
        }
    }
}
