/*
 * Exposes the view model's address filtering as a callable object; a null result becomes an empty
 * list.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem
import ru.telralor.ed.domain.ui_models.user.ToolbarAddress

private class AddressFilter(private val receiver: RoomsViewModel) {
    suspend operator fun invoke(list: List<RoomItem>, address: ToolbarAddress): List<RoomItem> = receiver.filterByAddress(list, address).orEmpty()
}
