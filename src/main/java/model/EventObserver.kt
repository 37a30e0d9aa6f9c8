/*
 * Observer that unwraps Event content and passes it to a callback, skipping null content; non-Idle
 * content is only peeked, so it is delivered on every change without being consumed.
 */
package model

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEvent: (T) -> Unit, private val consumeOnce: Boolean) :
    Observer<Event<out T>> {

    override fun onChanged(value: Event<out T>) {
        val data = value?.peekContent()

        if (data is UiState.Idle) {
            // Idle повторно не доставляется, если Event уже был обработан
            if (!consumeOnce) {
                if (value.isHandled) {
                    return
                }
                value.getContentIfNotHandled()
            }
        } else if (data == null) {
            return
        }

        @Suppress("UNCHECKED_CAST")
        onEvent(data as T)
    }
}
