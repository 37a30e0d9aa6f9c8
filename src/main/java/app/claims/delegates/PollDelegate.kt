/*
 * Builds the list-row delegate for ClaimListItem entries on the same item_poll layout as the
 * own-poll row. Clicks pass the item to clickListener, and the nested address list is set up once
 * per view without a spacing decoration. Each bind writes a combined type, number and date line,
 * the status text and its style, and at most one address.
 */
package app.claims.delegates

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.claims.model.ClaimListItem
import app.ui.util.getLongDateFormat
import app.ui.util.hide
import app.ui.util.setTextOrHide
import app.ui.util.setTextSizeCompat
import f8.c_2
import f8.f_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_poll.*
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.ClaimStatus

fun createPollDelegate(clickListener: (ItemIdentity) -> Unit): c_2<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<ClaimListItem, ItemIdentity>(
        R.layout.item_poll,
        { item, _, _ -> item is ClaimListItem },
        block = {
            containerView.setOnClickListener { clickListener(item) }
            val addressAdapter = f_2(createAdapter())
            rvAddresses.run {
                layoutManager = LinearLayoutManager(context)
                adapter = addressAdapter
                itemAnimator = null
            }

            bind {
                val item = item
                // The own-poll label belongs to createOwnPollDelegate's rows and is always hidden
                // here.
                tvOwnStatus.hide()
                tvTitle.setTextOrHide(item.title)
                // A missing poll type or title becomes an empty string below, so the template is
                // still formatted.
                val pollTypeStr = item.pollType?.title?.let { getString(it) }?.capitalize()
                val dateStr = item.date?.format(getLongDateFormat()).orEmpty()
                // tvDate is always set; with no date, the id still appears and the date part is
                // empty.
                tvDate.text = getString(R.string.poll_date_number, pollTypeStr.orEmpty(), item.id.toString(), dateStr)
                // A null status leaves tvStatus with null text.
                tvStatus.text = item.status?.title?.let { getString(it) }
                // REJECTED claims use the dark-peach style and all other statuses use black.
                val statusTextAppearance = if (item.status == ClaimStatus.REJECTED) {
                    R.style.TextView_Regular_DarkPeach_13
                } else {
                    R.style.TextView_Regular_Black_13
                }
                tvStatus.setTextSizeCompat(statusTextAppearance)
                // Only the single address is shown; if it is null, the list is empty and gets
                // hidden.
                val addresses = item.address?.let(::listOf).orEmpty()
                addressAdapter.setItems(rvAddresses, addresses)
            }
        },
        layoutInflater = { parent, layoutRes -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) }
    )
}
