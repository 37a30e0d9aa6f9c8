/*
 * Turns each edit of a row's reading field into an integer, stores it on the bound item and
 * reports it with the holder's adapter position.
 */
package electricity

import android.text.Editable
import android.text.TextWatcher
import app.electricity.ElectricityCounterForm
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

class IndicationTextWatcher(
    private val viewHolder: AdapterDelegateLayoutContainerViewHolder<ElectricityCounterForm>,
    private val updateFormListener: (Int, Int?) -> Unit
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Empty or non-numeric text, such as "" or "12a", becomes null, while "0042" becomes 42.
        val inputIndicationValue: Int? = s?.toString()?.toIntOrNull()
        viewHolder.item.indication = inputIndicationValue
        updateFormListener(viewHolder.adapterPosition, inputIndicationValue)
    }
}
