/*
 * Text watcher that copies the input's final text into the holder's current FormField, then
 * notifies the sink through onStop.
 */
package app.events

import android.text.Editable
import android.text.TextWatcher
import app.issueform.FormField
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

class NumberTextWatcher(
        private val holder: AdapterDelegateLayoutContainerViewHolder<FormField>,
        val listener: EventSink
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // holder.item is read at call time, so the value goes to whichever field is bound now; a
        // null Editable gives "null".
        holder.item.setValue(s.toString())
        listener.onStop()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
