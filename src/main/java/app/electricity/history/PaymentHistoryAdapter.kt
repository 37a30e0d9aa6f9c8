/*
 * Turns paged ElectricityPayment items into list rows showing the payment date, status, amount,
 * address colour and address caption. PagingDataAdapter takes DelegateItemConfig as its item
 * comparison config and supplies items by position. Each holder reads its views through
 * LayoutContainer and fills them from one item in bind.
 */
package app.electricity.history

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.DateTimeUtils
import app.ui.util.setStringResOrHide
import electricity2.ElectricityPayment
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_electricity_payment_history.*
import ru.telralor.ed.R
import model.DelegateItemConfig

class PaymentHistoryAdapter :
        PagingDataAdapter<ElectricityPayment, PaymentHistoryAdapter.PaymentHistoryViewHolder>(
                DelegateItemConfig()
        ) {

    override fun onBindViewHolder(holder: PaymentHistoryViewHolder, position: Int) {
        holder.bind(getItem(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentHistoryViewHolder {
        return PaymentHistoryViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_electricity_payment_history, parent, false)
        )
    }

    class PaymentHistoryViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The context is read once from the inflated row and reused for string formatting on every
         * rebind.
         */
        private val context = containerView.context

        fun bind(item: ElectricityPayment) {
            // When the payment date is missing, an empty string is put into the payed_date text,
            // so the label still appears without a date.
            tvPayedDate.text = context.getString(
                    R.string.payed_date,
                    item.paymentDate?.format(DateTimeUtils.dotDateFormat) ?: ""
            )
            // The resource id is null when the payment has no status.
            tvStatus.setStringResOrHide(item.status?.nameResId)
            tvBalance.text = context.getString(
                    R.string.balance_mask,
                    item.amount
            )
            // The colour string is parsed with Color.parseColor, for example "#FF0000" gives
            // opaque red. A missing address or colour gives 0, which as a colour int is fully
            // transparent.
            ivColor.setColorFilter(item.address?.iconColor?.let { Color.parseColor(it) } ?: 0)
            // With no address the caption is null and the text view shows nothing.
            tvAddress.text = item.address?.caption
        }

    }
}
