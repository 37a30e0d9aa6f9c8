/*
 * Builds the adapter delegate that draws a PaymentTypeInfo row from the mixed ItemIdentity list
 * with the item_payment_type layout, filling in its name and a recent-count badge and passing
 * clicks to the given callback.
 */
package app.ui.paymenttype

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import electricity2.PaymentTypeInfo
import ru.telralor.ed.R
import model.ItemIdentity
import views.ViewIds

fun createPaymentTypeDelegate(onTypeClicked: (PaymentTypeInfo) -> Unit): AdapterDelegate<List<ItemIdentity>> =
    adapterDelegateLayoutContainer<PaymentTypeInfo, ItemIdentity>(
        R.layout.item_payment_type,
        { item, _, _ -> item is PaymentTypeInfo },
        { group, layoutId -> LayoutInflater.from(group.context).inflate(layoutId, group, false) }
    ) {
        // The listener is attached once per inflated view, but it reads item at click time, so it
        // reports whichever item was bound last rather than the one present at creation.
        containerView.setOnClickListener { onTypeClicked(item) }
        bind {
            containerView.findViewById<TextView>(ViewIds.tvTypeName).text = getString(item.nameResId)
            // A count of zero hides the badge with GONE so it takes no space, and any other value
            // shows it; the text is still written below even when the badge is hidden.
            containerView.findViewById<View>(ViewIds.tvRecentCount).visibility =
                if (item.recentCount != 0) View.VISIBLE else View.GONE
            containerView.findViewById<TextView>(ViewIds.tvRecentCount).text = item.recentCount.toString()
        }
    }
