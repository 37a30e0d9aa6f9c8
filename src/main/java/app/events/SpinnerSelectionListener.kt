/*
 * Spinner callback for option fields that applies the chosen option to the holder's current
 * FormField. It then calls onStart and onEvent when dependOn is set, and onStop otherwise.
 */
package app.events

import app.issueform.FormField
import app.parcel.SpinnerItemListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

class SpinnerSelectionListener(
        private val holder: AdapterDelegateLayoutContainerViewHolder<FormField>,
        val listener: EventSink
) : SpinnerItemListener {
    override fun onPositionSelected(position: Int) {
        // An out-of-range position leaves the field unchanged, but the sink is still notified.
        val selectedValue = holder.item.options.getOrNull(position)
        if (selectedValue != null) {
            holder.item.selectOption(selectedValue)
        }
        if (holder.item.dependOn) {
            listener.onStart()
            listener.onEvent(holder.item)
        } else {
            listener.onStop()
        }
    }
}
