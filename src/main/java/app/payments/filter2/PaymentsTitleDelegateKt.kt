/*
 * Builds the delegate for title rows: it claims only PaymentsTitleDelegate entries and inflates
 * item_payment_filter_title with the parent's layout params, without attaching it. On bind it sets
 * the text from the item's string resource.
 */
package app.payments.filter2

import android.view.LayoutInflater
import android.widget.TextView
import f8.c_2
import g8.b_2
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R

fun createPaymentsTitleDelegate(): c_2<List<ItemIdentity>> {
    return b_2<PaymentsTitleDelegate, ItemIdentity>(
        R.layout.item_payment_filter_title,
        { items, _, _ -> items is PaymentsTitleDelegate },
        {
            it.bind { _ ->
                it.containerView.findViewById<TextView>(ViewIds.tvTitle).text =
                    it.getString(it.item.name)
            }
        },
        { parent, layoutResId ->
            LayoutInflater
                .from(parent.context)
                .inflate(layoutResId, parent, false)
        }
    )
}
