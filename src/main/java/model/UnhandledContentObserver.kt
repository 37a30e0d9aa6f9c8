/*
 * Forwards an event's content to the callback only when getContentIfNotHandled returns it
 * non-null.
 */
package model

import androidx.lifecycle.Observer

class UnhandledContentObserver<T>(private val onUnhandledContent: (T) -> Unit) : Observer<Event<out T>> {
    override fun onChanged(value: Event<out T>) {
        value?.getContentIfNotHandled()?.let {
            onUnhandledContent(it)
        }
    }
}
