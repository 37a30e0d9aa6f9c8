/*
 * Appends each room to the given list in order, after any entries already there; rooms whose id is
 * blocked go in as copies with unreadCount 0.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem

internal class MarkBlockedRooms(private val rooms: List<RoomItem>, private val blockedIds: List<Int>) {
    fun markBlockedRooms(list: MutableList<RoomItem>) {
        for (r in rooms) {
            list.add(
                if (blockedIds.contains(r.id)) r.copy(unreadCount = 0) else r
            )
        }
    }
}
