/*
 * Builds the recycler row delegate for Address items in an ItemIdentity list. It inflates the
 * address layout, draws a colored circle icon and the caption, and reports row taps through the
 * callback.
 */
package ui.selectaddress

import android.widget.ImageView
import android.widget.TextView
import model.ItemIdentity
import app.ui.util.createCircleDrawable
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import views.ViewIds
import ru.telralor.ed.R
import address.Address

internal fun createAddressDelegate(
    onAddressClicked: (Address) -> Unit
): AdapterDelegate<List<ItemIdentity>> =
    adapterDelegateLayoutContainer<Address, ItemIdentity>(R.layout.item_select_issue_address) {
        bind {
            containerView.findViewById<ImageView>(ViewIds.iv_address_icon)
                .setImageDrawable(createCircleDrawable(item.iconColor))
            containerView.findViewById<TextView>(ViewIds.tv_address).text = item.localAddressCaption
        }
        // The listener is set once per view holder, but item is read at tap time, so the callback
        // gets whichever address is bound then.
        containerView.setOnClickListener {
            onAddressClicked(item)
        }
    }
