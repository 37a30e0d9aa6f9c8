/*
 * Base for chat list rows: inflates the given layout into the parent without attaching it, since
 * RecyclerView attaches rows itself, and declares the bind contract that subclasses implement.
 */
package ui.chat.items

import model.ItemIdentity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.chat.RoomItem

abstract class MessageViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    open val containerView: View = itemView

    abstract fun bind(
        item: ItemIdentity,
        roomItem: RoomItem,
        position: Int,
        payload: Any?
    )

}
