/*
 * Watches the current-indication field, runs each edit through formatDecimalInput and reports the
 * adapter position and the parsed Float to the listener. beforeTextChanged records whether the
 * edit removes characters, and afterTextChanged hands that flag to the formatter. The editing flag
 * stops re-entry: any text change made during the call fires afterTextChanged again, and that call
 * returns at once.
 */
package ui.nornerex

import android.text.Editable
import android.text.TextWatcher
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import views.ViewIds
import app.nornerex.model.NorneRexForm
import app.ui.util.formatDecimalInput

class IndicationTextWatcher(
    private val listener: (Int?, Float?) -> Unit,
    private val holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>
) : TextWatcher {

    private var editing: Boolean = false

    private var deleting: Boolean = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // True when more characters are replaced than inserted; for example, a backspace gives
        // count 1 and after 0.
        deleting = count > after
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(text: Editable?) {
        if (editing) return

        editing = true

        // toFloatOrNull yields null for empty or unparsable text, so "" reports null and "12.5"
        // reports 12.5; adapterPosition is RecyclerView.NO_POSITION (-1) for a detached holder.
        listener(holder.adapterPosition, text?.formatDecimalInput(holder.containerView.findViewById(ViewIds.txtCurrentIndication), deleting).toString().toFloatOrNull())

        editing = false
    }

}
