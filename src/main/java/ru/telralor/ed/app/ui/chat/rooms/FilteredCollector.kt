/*
 * Collector that sorts each incoming room list through the view model before forwarding it
 * downstream; a null sort result becomes an empty list.
 */
package ru.telralor.ed.app.ui.chat.rooms

import kotlinx.coroutines.flow.FlowCollector
import app.chat.RoomItem

internal class FilteredCollector(private val collector: FlowCollector<List<RoomItem>>, private val model: RoomsViewModel) : FlowCollector<List<RoomItem>> {
    override suspend fun emit(list: List<RoomItem>) {
        collector.emit(model.sortRooms(list).orEmpty())
    }
}
