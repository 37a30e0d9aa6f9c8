/*
 * Passes the list and flag to the view model's unread filter; a null result yields an empty list.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem

private class DisabledMessagesFilter(private val receiver: RoomsViewModel) {
    suspend fun filter(list: List<RoomItem>, isDisabled: Boolean): List<RoomItem> = receiver.filterUnread(list, isDisabled).orEmpty()
}
