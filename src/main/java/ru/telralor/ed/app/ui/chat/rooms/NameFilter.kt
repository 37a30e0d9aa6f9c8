/*
 * Delegates search filtering to the view model; a null result becomes an empty list.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem

private class NameFilter(private val receiver: RoomsViewModel) {
    suspend operator fun invoke(list: List<RoomItem>, str: String): List<RoomItem> = receiver.filterBySearch(list, str).orEmpty()
}
