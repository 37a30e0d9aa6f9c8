/*
 * Builds the list-row delegate for PollListItem entries, used for polls that can belong to the
 * user. Tapping a row passes its item to clickListener. When a row view is created, the nested
 * rvAddresses list is set up once with the address delegate from createAdapter. Each bind then
 * resets every view that depends on the item (labels, checkmark, date text, addresses and title
 * style), so a recycled row never keeps values from its previous item.
 */
package app.claims.delegates

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.claims.model.PollListItem
import app.parcel.SpacingItemDecoration
import app.ui.util.getDayMonthFormat
import app.ui.util.getDimenPx
import app.ui.util.hide
import app.ui.util.setTextOrHide
import app.ui.util.setTextSizeCompat
import app.ui.util.setVisibleOrElse
import f8.c_2
import f8.f_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_poll.*
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import model.ItemIdentity
import ru.telralor.ed.R

fun createOwnPollDelegate(clickListener: (ItemIdentity) -> Unit): c_2<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<PollListItem, ItemIdentity>(
        R.layout.item_poll,
        { item, _, _ -> item is PollListItem },
        block = {
            containerView.setOnClickListener { clickListener(item) }

            val addressAdapter = f_2(createAdapter())
            rvAddresses.run {
                layoutManager = LinearLayoutManager(context)
                adapter = addressAdapter
                addItemDecoration(SpacingItemDecoration(topOffset = getDimenPx(context, R.dimen.default_margin_8)))
                // Animations are switched off because setItems replaces the whole nested list on
                // every bind.
                itemAnimator = null
            }

            bind {
                val item = item
                // item_poll is shared with createPollDelegate, which fills tvStatus, so this
                // delegate hides it explicitly.
                tvStatus.hide()
                tvOwnStatus.text = getString(
                    if (item.type == PollType.OSS) {
                        R.string.own_oss
                    } else {
                        R.string.own_poll
                    }
                )
                tvOwnStatus.setVisibleOrElse(item.isMyPoll)
                // Despite its name, isOss only checks that a pass date exists; the checkmark also
                // requires the OSS type.
                val isOss = item.pollPassDate != null
                ivCheckmark.setImageResource(if (isOss && item.type == PollType.OSS) {
                    R.drawable.ic_checkmark
                } else {
                    // Resource 0 clears the image, so a recycled row that showed a checkmark does
                    // not keep it.
                    0
                })
                // For example, an OSS poll with a pass date shows the passed template with a
                // day-month date, while an OSS poll without a pass date uses getStatusText like
                // every other type.
                val pollText = if (item.type == PollType.OSS && item.pollPassDate != null) {
                    val date = item.pollPassDate?.format(getDayMonthFormat()).orEmpty()
                    getString(R.string.oss_status_passed_template, date)
                } else {
                    item.getStatusText(context)
                }
                tvTitle.setTextOrHide(item.title)
                tvDate.setTextOrHide(pollText)
                // The addresses list takes priority; if it is empty, the single address is wrapped
                // in a list, and a null address gives an empty list, which setItems hides.
                val addresses = if (item.addresses.isEmpty()) {
                    item.address?.let(::listOf).orEmpty()
                } else {
                    item.addresses
                }
                addressAdapter.setItems(rvAddresses, addresses)
                // OLD and PASSED polls get a light-grey title and every other status gets black,
                // which is reapplied on each bind.
                val titleTextAppearance = when (item.status) {
                    PollStatus.OLD, PollStatus.PASSED -> R.style.TextView_Bold_LightGrey_17
                    else -> R.style.TextView_Bold_Black_17
                }
                tvTitle.setTextSizeCompat(titleTextAppearance)
            }
        },
        layoutInflater = { parent, layoutRes -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) }
    )
}
