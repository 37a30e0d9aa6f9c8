/*
 * Builds the list delegate that renders each AddressItem as a row with an icon and a title, and
 * reports taps on the row through clickListener.
 */
package app.adapters

import android.widget.ImageView
import android.widget.TextView
import address.AddressItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import views.ViewIds
import ru.telralor.ed.R

fun createSelectAddressDelegate(
    clickListener: (AddressItem) -> Unit
): AdapterDelegate<List<Any>> {

    return adapterDelegateLayoutContainer<AddressItem, Any>(R.layout.item_select_issue_address) {
        containerView.setOnClickListener { clickListener(item) }
        // Runs on every bind, so the icon and title are refreshed when the holder is reused for
        // another address.
        bind {
            val ivIcon: ImageView = containerView.findViewById(ViewIds.ivIcon)
            ivIcon.setImageDrawable(item.drawableLeft)

            val tvTitle: TextView = containerView.findViewById(ViewIds.tvTitle)
            tvTitle.text = item.title
        }
    }
}
