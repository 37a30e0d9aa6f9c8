// Shrunk names for kotlinx.coroutines.flow: d_2 = Flow, h0_2 = StateFlow, f_2 = FlowKt (q = filterNotNull).
package kotlinx.coroutines.flow

typealias d_2<T> = Flow<T>

typealias h0_2<T> = StateFlow<T>

object f_2 {
    fun <T : Any> q(flow: Flow<T?>): Flow<T> = flow.filterNotNull()
}
