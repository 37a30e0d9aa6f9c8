/*
 * Forwards each emitted value to the downstream collector wrapped in a new Event; toResultFlow
 * uses it to adapt a plain flow.
 */
package app.ui.util

import model.Event
import kotlinx.coroutines.flow.FlowCollector

class ResultFlowCollector<T>(private val downstream: FlowCollector<Event<T>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(Event(value))
    }
}
