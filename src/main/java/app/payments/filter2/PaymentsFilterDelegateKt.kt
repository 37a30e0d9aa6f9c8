/*
 * Builds the delegate for period rows: it claims only PaymentsFilterItem entries, inflates
 * item_payments_filter, reports clicks to the listener, and on bind sets the period label and
 * shows the check mark only for checked items.
 */
package app.payments.filter2

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import f8.c_2
import g8.b_2
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.PaymentPeriod

fun createPaymentsFilterDelegate(listener: PaymentPeriodListener): c_2<List<ItemIdentity>> {
    return b_2<PaymentsFilterItem, ItemIdentity>(
        R.layout.item_payments_filter,
        { items, _, _ -> items is PaymentsFilterItem },
        { viewHolder ->
            viewHolder.containerView.setOnClickListener { listener.onPeriodSelected(viewHolder.item.period) }
            // The click handler reads viewHolder.item at tap time, so it reports the period of
            // whichever item is bound at that moment.
            viewHolder.bind {
                // This when is used as a value, so it must cover every PaymentPeriod; a new enum
                // value will not compile until it gets a label.
                val periodText = when (viewHolder.item.period) {
                    PaymentPeriod.MONTH -> R.string.payment_period_month
                    PaymentPeriod.QUARTER -> R.string.payments_period_quarter
                    PaymentPeriod.HALF_YEAR -> R.string.payments_period_half
                    PaymentPeriod.YEAR -> R.string.payments_period_year
                }.let(viewHolder::getString)
                viewHolder.containerView.findViewById<TextView>(ViewIds.tvTitle).text = periodText
                viewHolder.containerView.findViewById<View>(ViewIds.ivCheck).visibility =
                    if (viewHolder.item.isChecked) View.VISIBLE else View.GONE
            }
        },
        { parent, layoutResId ->
            LayoutInflater
                .from(parent.context)
                .inflate(layoutResId, parent, false)
        }
    )
}
