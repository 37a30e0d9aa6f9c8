/*
 * Builds the list adapter delegate that draws Address rows among ItemIdentity items.
 * createAddressDelegate hands b_2 the row layout, a type check, an initializer and an inflater.
 * The initializer sets the click listener once per view holder and registers bindView, which
 * redraws the row from item on each bind. A row's look depends only on the address's isConfirmed
 * and isNotificationsOn flags.
 */
package issue.address

import address.Address
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.util.createCircleDrawable
import app.ui.util.getColorCompat
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.InfoFieldView

fun createAddressDelegate(
    onAddressClicked: (Address) -> Unit
): c_2<List<ItemIdentity>> =
    b_2<Address, ItemIdentity>(
        R.layout.item_notification_address,
        AddressItemMatcher::isAddressItem,
        { it.bindItem(onAddressClicked) },
        AddressItemInflater::inflateItem
    )

private fun AdapterDelegateLayoutContainerViewHolder<Address>.bindItem(
    onAddressClicked: (Address) -> Unit
) {
    // The listener reads item when tapped, so it reports the Address bound at that moment even
    // after the holder is reused.
    containerView.setOnClickListener { onAddressClick(onAddressClicked) }
    bind { bindView(it) }
}

private fun AdapterDelegateLayoutContainerViewHolder<Address>.onAddressClick(
    onAddressClicked: (Address) -> Unit
) {
    onAddressClicked(item)
}

private fun AdapterDelegateLayoutContainerViewHolder<Address>.bindView(payloads: List<Any>) {
    containerView.apply {
        findViewById<TextView>(ViewIds.tvTitle).text = item.title
        findViewById<ImageView>(ViewIds.ivIcon).setImageDrawable(createCircleDrawable(item.iconText))
        // Confirmed shows the notifications field with on or off text and a black title, and hides
        // the alert and divider; unconfirmed hides the field, greys the title and shows the alert
        // and divider.
        val hasNotificationSettingsSet = item.isConfirmed
        findViewById<View>(ViewIds.infoNotifications).visibility =
            if (hasNotificationSettingsSet) View.VISIBLE else View.GONE
        if (hasNotificationSettingsSet) {
            findViewById<InfoFieldView>(ViewIds.infoNotifications).value =
                getString(if (item.isNotificationsOn) R.string.turn_on else R.string.turn_off)
        }

        findViewById<TextView>(ViewIds.tvTitle).setTextColor(
            this@bindView.context.getColorCompat(
                if (hasNotificationSettingsSet) R.color.colorBlack else R.color.colorLightGreyTitle
            )
        )

        findViewById<View>(ViewIds.tvConfirmAlert).visibility =
            if (!hasNotificationSettingsSet) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.dividerConfirmAlert).visibility =
            if (!hasNotificationSettingsSet) View.VISIBLE else View.GONE
    }
}

private object AddressItemMatcher {
    /**
     * Accepts any Address instance; the list and position are not consulted.
     */
    fun isAddressItem(item: Any, items: List<ItemIdentity>, position: Int): Boolean {
        return item is Address
    }
}

private object AddressItemInflater {
    fun inflateItem(parent: ViewGroup, layoutId: Int): View {
        // attachToRoot is false, so parent only supplies layout params and the returned view is
        // the row itself, left for the adapter to attach.
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
