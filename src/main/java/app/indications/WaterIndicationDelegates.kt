/*
 * Builds the row binder for one water indication, which fills in the counter name, the formatted
 * value, and a remove control. At most one of the remove button and its progress view is visible:
 * while isRemoving is true, only the progress shows. Otherwise the button shows only when
 * periodService reports that the date overlaps the last period.
 */
package app.indications

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import views.ViewIds
import app.parcel.DelegateArrayAdapter
import app.period.EdgeDaysRule
import app.ui.util.hide
import app.ui.util.show
import app.nornerex.model.IndicationWithCounterName
import ru.telralor.ed.R

fun createWaterBinder(
        periodService: EdgeDaysRule,
        removeLastValueListener: (indication: IndicationWithCounterName) -> Unit
): (DelegateArrayAdapter.Delegate<IndicationWithCounterName>, IndicationWithCounterName) -> Unit {

    return { delegate, item ->
        delegate.containerView.findViewById<ImageButton>(ViewIds.btnRemove).setOnClickListener {
            removeLastValueListener(item)
        }

        val btnRemove = delegate.containerView.findViewById<View>(ViewIds.btnRemove)
        // For example, if isRemoving is false and notOverlapsWithLastPeriod(date) returns false,
        // the button shows. If either is true, the button is hidden.
        if (!item.isRemoving
                && !periodService.notOverlapsWithLastPeriod(item.date)) {
            btnRemove.show()
        } else {
            btnRemove.hide()
        }

        val progressRemove = delegate.containerView.findViewById<View>(ViewIds.progressRemove)
        if (item.isRemoving) {
            progressRemove.show()
        } else {
            progressRemove.hide()
        }

        delegate.containerView.findViewById<TextView>(ViewIds.tvCounterName).text = item.counterName
        delegate.containerView.findViewById<TextView>(ViewIds.tvValue).text =
                delegate.context.getString(R.string.indication_water_mask, item.value.toString())
    }
}
