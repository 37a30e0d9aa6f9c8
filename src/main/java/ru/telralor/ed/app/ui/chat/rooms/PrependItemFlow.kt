/*
 * Flow wrapper whose collection routes upstream lists through a PrependItemCollector, so every
 * emitted list gains a leading item while upstream stays unchanged.
 */
package ru.telralor.ed.app.ui.chat.rooms

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PrependItemFlow(private val upstream: Flow<List<Any>>) : Flow<List<Any>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<Any>>) {
        upstream.collect(PrependItemCollector(collector))
    }
}
