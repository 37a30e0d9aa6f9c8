/*
 * Runs the callback, with no content, whenever getContentIfNotHandled on the event returns
 * non-null.
 */
package model

import androidx.lifecycle.Observer

class UnitEventObserver(private val onEvent: () -> Unit) : Observer<UnitEvent> {
    override fun onChanged(value: UnitEvent) {
        value?.getContentIfNotHandled()?.let {
            onEvent()
        }
    }
}
