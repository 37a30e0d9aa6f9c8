/*
 * Shows a day separator in the chat list by writing the DateDivider's date, formatted by
 * formatRelativeDate with the view's context, into the date label.
 */
package ui.chat.items

import model.ItemIdentity
import android.view.ViewGroup
import android.widget.TextView
import app.chat.DateDivider
import app.chat.RoomItem
import app.ui.util.formatRelativeDate
import views.ViewIds
import ru.telralor.ed.R

class DateDividerViewHolder(parent: ViewGroup) :
    MessageViewHolder(parent, R.layout.item_messages_day_divider) {

    override fun bind(
        item: ItemIdentity,
        roomItem: RoomItem,
        position: Int,
        payload: Any?
    ) {
        // Other item types throw IllegalArgumentException, so only DateDivider items may reach
        // this holder.
        if (item !is DateDivider) {
            throw IllegalArgumentException("Item is not a DateDivider")
        }

        containerView.findViewById<TextView>(ViewIds.tvDate).text = item.date.formatRelativeDate(containerView.context)
    }

}
