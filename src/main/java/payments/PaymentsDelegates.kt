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
import g8.a_2
import g8.b_2
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.PaymentItem
import ru.telralor.ed.environment.enums.PaymentStatus
import ru.telralor.ed.environment.enums.PaymentsType
import views.ViewIds

fun createPaymentsDelegate(
    paymentsItemListener: (PaymentItem) -> Unit,
    linkClickListener: (PaymentItem) -> Unit
): c_2<List<ListItem>> {
    return b_2(
        R.layout.item_payments,
        PaymentItemPredicate::isPaymentItem,
        { holder: a_2<PaymentItem> -> bindPaymentItem(holder, paymentsItemListener, linkClickListener) },
        ::inflateItem
    )
}

private fun bindPaymentItem(
    holder: a_2<PaymentItem>,
    paymentsItemListener: (PaymentItem) -> Unit,
    linkClickListener: (PaymentItem) -> Unit
) {

    holder.Q().setOnClickListener { bindClickListener(paymentsItemListener, holder, it) }
    holder.Q().findViewById<View>(ViewIds.tvDownloadPdf).setOnClickListener { linkClickListener(holder.T()) }

    holder.O { _ ->

        val paymentsType = holder.T().payment?.epdType

        // A null or unrecognised epdType gives an empty string, never null, to setTextOrHide.
        val type = when (paymentsType) {
            PaymentsType.REGULAR -> holder.U(R.string.payments_regular)
            PaymentsType.DEBT -> holder.U(R.string.payments_debt)
            else -> ""
        }

        holder.Q()
            .findViewById<TextView>(ViewIds.tvTitle)
            .setTextOrHide(type)

        holder.Q()
            .findViewById<TextView>(ViewIds.tvAddress)
            .setTextOrHide(holder.T().address?.localAddressCaption)

        holder.Q()
            .findViewById<ImageView>(ViewIds.ivAddressIcon)
            .setImageDrawable(holder.T().address?.iconColor.createCircleDrawable())

        holder.Q().findViewById<TextView>(ViewIds.tvDate)
            .setTextOrHide(formatLocalized(holder.T().payment?.period, holder.R(), dtfOnlyDateDash).toLowerCase())

        val paymentStatus = holder.T().payment?.paymentStatus

        val firstCaptionTextView = holder.Q().findViewById<TextView>(ViewIds.tvSum)

        // Paid items show the amount paid; unpaid items show the amount accrued. A null status
        // hides this view; other statuses leave it untouched.
        when (paymentStatus) {
            PaymentStatus.PAID -> {
                firstCaptionTextView
                    .setFormattedTextOrHide(holder.U(R.string.payments_rub), "${holder.T().payment?.paymentAmount}")

            }
            PaymentStatus.NOT_PAID -> {
                firstCaptionTextView
                    .setFormattedTextOrHide(holder.U(R.string.payments_rub), "${holder.T().payment?.accrualAmount}")
            }
            null -> firstCaptionTextView.setTextOrHide(null)

        }

        holder.Q().findViewById<TextView>(ViewIds.tvStatus).setFormattedTextOrHide(
            holder.U(R.string.payments_paid), holder.T().payment?.paymentDate.reformatDate(
                dtfOnlyDateDash
            )
        )
    }
}

private fun inflateItem(parent: ViewGroup, layout: Int): View {
    // attachToRoot is false, so the parent only supplies layout params here; the list attaches the
    // returned view itself.
    return LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

private object PaymentItemPredicate {
    /**
     * Only the runtime type decides; items and position are ignored, so every PaymentItem matches
     * wherever it sits in the list.
     */
    fun isPaymentItem(item: Any?, items: List<Any?>, position: Int): Boolean {
        return item is PaymentItem
    }
}

private fun bindClickListener(
    paymentsItemListener: (PaymentItem) -> Unit,
    holder: a_2<PaymentItem>,
    it: View
) {
    // The item is read when the click happens rather than when the listener is set, and the
    // clicked view is not used.
    paymentsItemListener.invoke(holder.T())
}
