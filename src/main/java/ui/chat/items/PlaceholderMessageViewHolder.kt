/*
 * A row type that inflates the placeholder layout and ignores every bind, so the row stays as
 * inflated.
 */
package ui.chat.items

import model.ItemIdentity
import android.view.ViewGroup
import app.chat.RoomItem
import ru.telralor.ed.R

class PlaceholderMessageViewHolder(parent: ViewGroup) :
    MessageViewHolder(parent, R.layout.item_message_placeholder) {

    override fun bind(
        item: ItemIdentity,
        roomItem: RoomItem,
        position: Int,
        payload: Any?
    ) {}
}
