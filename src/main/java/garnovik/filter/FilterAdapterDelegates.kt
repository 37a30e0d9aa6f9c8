/*
 * Builds the adapter delegate that draws each payment status item as a checked text row and passes
 * taps to a callback. The fragment wraps this delegate in its DelegatesAdapter.
 */
package garnovik.filter

import model.ItemIdentity
import android.view.LayoutInflater
import android.widget.CheckedTextView
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import electricity2.ElectricityPaymentStatusItem
import views.ViewIds
import ru.telralor.ed.R

object FilterAdapterDelegates {
    fun createFilterAdapterDelegate(
        onStatusSelectedListener: (ElectricityPaymentStatusItem) -> Unit
    ) = adapterDelegateLayoutContainer<ElectricityPaymentStatusItem, ItemIdentity>(
        layout = R.layout.item_checked_text,
        on = { item, _, _ ->
            item is ElectricityPaymentStatusItem
        },
        layoutInflater = { parent, layoutRes ->
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        }
    ) {
        // Set once per created holder. item is read at click time, so the row reports whichever
        // item is bound then.
        containerView.setOnClickListener {
            onStatusSelectedListener(item)
        }

        bind {
            containerView.findViewById<CheckedTextView>(ViewIds.checkedText).apply {
                text = getString(item.status.nameResId)
            }
            // The checked mark comes from isSelected, which the view model rewrites on every
            // selection.
            containerView.findViewById<CheckedTextView>(ViewIds.checkedText).isChecked = item.isSelected
        }
    }
}
