/*
 * Flow wrapper that sorts every upstream room list: collecting it wraps the downstream collector
 * in a FilteredCollector, so sorting runs per emission during each collection.
 */
package ru.telralor.ed.app.ui.chat.rooms

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.chat.RoomItem

private class FilteredFlow(private val upstream: Flow<List<RoomItem>>, private val model: RoomsViewModel) : Flow<List<RoomItem>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<RoomItem>>) {
        upstream.collect(FilteredCollector(collector, model))
    }
}
