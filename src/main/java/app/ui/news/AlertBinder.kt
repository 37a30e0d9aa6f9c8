/*
 * Fills an alert row from its holder's NewsItem: a title coloured by read state, and a flat-number
 * badge tinted with the address's icon colour.
 */
package app.ui.news

import app.ui.util.invisible
import app.ui.util.setBackgroundColorFromHex
import app.ui.util.setTextColorRes
import app.ui.util.show
import kotlinx.android.synthetic.main.item_alert.view.*
import layoutdelegate.DelegateViewHolder
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NewsItem

class AlertBinder(holder: DelegateViewHolder<NewsItem>) {

    private var holder = holder

    fun bind(p: List<Any>) {
        with(holder) {
            containerView.tvTitle.text = item.news.theme
            containerView.tvTitle.setTextColorRes(if (item.news.read) R.color.colorNewsRead else R.color.colorNewsUnread)
            // Read once into a local so the null check covers both a missing address and a missing
            // flat; either case hides the badge.
            val flat = item.address?.flat
            if (flat != null) {
                containerView.tvStreet.show()
                containerView.tvStreet.setBackgroundColorFromHex(item.address?.iconColor)
                containerView.tvStreet.text = getString(R.string.flat_number, flat)
            } else {
                containerView.tvStreet.invisible()
            }

        }
    }


}
