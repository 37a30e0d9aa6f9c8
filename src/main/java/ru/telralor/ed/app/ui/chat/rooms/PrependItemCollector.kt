/*
 * Collector that forwards each list with a fresh AdapterDelegate instance prepended, so every
 * downstream list is one item longer.
 */
package ru.telralor.ed.app.ui.chat.rooms

import kotlinx.coroutines.flow.FlowCollector
import address.AllAddressesItem as AdapterDelegate

internal class PrependItemCollector(private val collector: FlowCollector<List<Any>>) : FlowCollector<List<Any>> {
    override suspend fun emit(list: List<Any>) {
        collector.emit(listOf(AdapterDelegate()) + list)
    }
}
