package ru.telralor.ed.app.ui.chat.rooms

import kotlinx.coroutines.flow.FlowCollector
import ru.telralor.ed.domain.ui_models.user.AdapterDelegate

/**
 * Every emitted list, even an empty one, gains one AdapterDelegate at index 0, so three rooms
 * become four items.
 */
private class PrependItemCollector(private val collector: FlowCollector<List<Any>>) : FlowCollector<List<Any>> {
    override suspend fun emit(list: List<Any>) {
        collector.emit(listOf(AdapterDelegate()) + list)
    }
}
