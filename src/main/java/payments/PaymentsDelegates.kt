/*
 * Builds a list delegate that shows PaymentItem entries of a List<ListItem> using the
 * item_payments layout. The predicate accepts any PaymentItem, the inflater creates the row
 * without attaching it, and the binding block fills the row from holder.item. It fills in the type
 * title, the address caption and colored icon, the period, an amount that depends on status, and
 * the paid date. Row taps go to the first callback, and taps on the PDF view go to the second.
 */
package payments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.util.createCircleDrawable
import app.ui.util.dtfOnlyDateDash
import app.ui.util.formatLocalized
import app.ui.util.reformatDate
import app.ui.util.setFormattedTextOrHide
import app.ui.util.setTextOrHide
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.PaymentItem
import ru.telralor.ed.environment.enums.PaymentStatus
import ru.telralor.ed.environment.enums.PaymentsType
import views.ViewIds

/**
 * Combines the layout, type check, binding block and inflater into one delegate; both callbacks
 * receive the tapped PaymentItem.
 */
fun createPaymentsDelegate(
    paymentsItemListener: (PaymentItem) -> Unit,
    linkClickListener: (PaymentItem) -> Unit
): c_2<List<ListItem>> {
    return b_2(
        R.layout.item_payments,
        PaymentItemPredicate::isPaymentItem,
        { holder: AdapterDelegateLayoutContainerViewHolder<PaymentItem> -> bindPaymentItem(holder, paymentsItemListener, linkClickListener) },
        ::inflateItem
    )
}

private fun bindPaymentItem(
    holder: AdapterDelegateLayoutContainerViewHolder<PaymentItem>,
    paymentsItemListener: (PaymentItem) -> Unit,
    linkClickListener: (PaymentItem) -> Unit
) {

    // Both listeners read holder.item when tapped, not when set, so a reused row reports the item
    // it currently shows.
    holder.containerView.setOnClickListener { bindClickListener(paymentsItemListener, holder, it) }
    holder.containerView.findViewById<View>(ViewIds.tvDownloadPdf).setOnClickListener { linkClickListener(holder.item) }

    holder.bind { _ ->

        val paymentsType = holder.item.payment?.epdType

        // Any other type, including a null payment or null type, gives an empty title.
        val type = when (paymentsType) {
            PaymentsType.REGULAR -> holder.getString(R.string.payments_regular)
            PaymentsType.DEBT -> holder.getString(R.string.payments_debt)
            else -> ""
        }

        holder.containerView
            .findViewById<TextView>(ViewIds.tvTitle)
            .setTextOrHide(type)

        holder.containerView
            .findViewById<TextView>(ViewIds.tvAddress)
            .setTextOrHide(holder.item.address?.localAddressCaption)

        // The color may be null here; createCircleDrawable is called on the nullable value as an
        // extension.
        holder.containerView
            .findViewById<ImageView>(ViewIds.ivAddressIcon)
            .setImageDrawable(holder.item.address?.iconColor.createCircleDrawable())

        holder.containerView.findViewById<TextView>(ViewIds.tvDate)
            .setTextOrHide(formatLocalized(holder.item.payment?.period, holder.context, dtfOnlyDateDash).toLowerCase())

        val paymentStatus = holder.item.payment?.paymentStatus

        val firstCaptionTextView = holder.containerView.findViewById<TextView>(ViewIds.tvSum)

        // Paid items show the amount paid; unpaid items show the amount accrued. A null status
        // hides this view; other statuses leave it untouched.
        when (paymentStatus) {
            PaymentStatus.PAID -> {
                firstCaptionTextView
                    .setFormattedTextOrHide(holder.getString(R.string.payments_rub), "${holder.item.payment?.paymentAmount}")

            }
            PaymentStatus.NOT_PAID -> {
                firstCaptionTextView
                    .setFormattedTextOrHide(holder.getString(R.string.payments_rub), "${holder.item.payment?.accrualAmount}")
            }
            null -> firstCaptionTextView.setTextOrHide(null)

        }

        // This line is set for every status, not only for PAID.
        holder.containerView.findViewById<TextView>(ViewIds.tvStatus).setFormattedTextOrHide(
            holder.getString(R.string.payments_paid), holder.item.payment?.paymentDate.reformatDate(
                dtfOnlyDateDash
            )
        )
    }
}

private fun inflateItem(parent: ViewGroup, layout: Int): View {
    // Passing parent with attachToRoot false lets the layout's parameters resolve while the list
    // attaches the row itself.
    return LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

private object PaymentItemPredicate {
    /**
     * Only the runtime type decides; the list and position arguments are ignored.
     */
    fun isPaymentItem(item: Any?, items: List<Any?>, position: Int): Boolean {
        return item is PaymentItem
    }
}

private fun bindClickListener(
    paymentsItemListener: (PaymentItem) -> Unit,
    holder: AdapterDelegateLayoutContainerViewHolder<PaymentItem>,
    it: View
) {
    // The clicked view is ignored; only the bound item is passed on.
    paymentsItemListener.invoke(holder.item)
}
