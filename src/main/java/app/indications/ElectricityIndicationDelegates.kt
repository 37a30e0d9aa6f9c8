/*
 * Supplies the row binder for the electricity archive's inner list. The returned function fills
 * one zone value's row with its label, its value formatted through a string resource, and a detail
 * text that appears only when the item has one.
 */
package app.indications

import android.view.View
import android.widget.TextView
import app.electricity.ElectricityZoneValue
import views.ViewIds
import app.parcel.DelegateArrayAdapter
import ru.telralor.ed.R

fun createElectricityBinder(): (
        delegate: DelegateArrayAdapter.Delegate<ElectricityZoneValue>,
        item: ElectricityZoneValue
) -> Unit {
    return ::bind
}

private fun bind(
        delegate: DelegateArrayAdapter.Delegate<ElectricityZoneValue>,
        item: ElectricityZoneValue
) {
    item.nameDetour.let {
        // A null nameDetour collapses the detail view with GONE, so it takes no space; the text is
        // written only when a value exists.
        delegate.containerView.findViewById<View>(ViewIds.tvDetail).visibility = if (it != null) View.VISIBLE else View.GONE
        if (it != null) {
            delegate.containerView.findViewById<TextView>(ViewIds.tvDetail).text = it
        }
    }

    delegate.containerView.findViewById<TextView>(ViewIds.tvLabel).text = item.label
    delegate.containerView.findViewById<TextView>(ViewIds.tvValue).text =
            delegate.context.getString(R.string.electricity_indication_mask, item.value)
}
