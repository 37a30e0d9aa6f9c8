// Shrunk names for kotlinx.coroutines.flow: d_2 = Flow, h0_2 = StateFlow.
package kotlinx.coroutines.flow

typealias d_2<T> = Flow<T>

typealias h0_2<T> = StateFlow<T>
