/*
 * Wraps each value of a flow in an Event as it is collected. It does this by handing the upstream
 * collect a ResultFlowCollector that forwards to the downstream collector.
 */
package app.ui.util

import model.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> Flow<T>.toResultFlow(): Flow<Event<T>> = object : Flow<Event<T>> {
    override suspend fun collect(collector: FlowCollector<Event<T>>) {
        this@toResultFlow.collect(ResultFlowCollector(collector))
    }
}
