/*
 * Fills one room row from a RoomItem and forwards taps: a row tap by adapter position, mute and
 * delete by item. Each bind resets every text, visibility and listener, so a recycled row keeps
 * nothing from the item it showed before. The selection mode passed to bind hides the per-row
 * actions. createKeyProvider gives the selection tracker the row's position and its item id.
 */
package chat.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import app.chat.RoomItem
import app.ui.util.ColorUtils
import app.ui.util.loadRoundAvatar
import app.ui.util.timeFormat
import app.ui.util.dotDateFormat
import app.ui.util.DateTimeUtils
import model.ItemDiffCallback
import ru.telralor.ed.R

/** One room row of the rooms list (item_contact): avatar, name, address, last message, date, unread count, mute and delete. */
class RoomItemViewHolder(
    view: View,
    private val onClick: (position: Int) -> Unit,
    private val onMuteClick: (item: RoomItem) -> Unit,
    private val onDeleteClick: (item: RoomItem) -> Unit,
) : RecyclerView.ViewHolder(view) {
    private val avatar: ImageView = view.findViewById(R.id.ivAvatar)
    private val name: TextView = view.findViewById(R.id.tvName)
    private val address: TextView = view.findViewById(R.id.tvAddress)
    private val lastMessage: TextView = view.findViewById(R.id.tvLastMessage)
    private val date: TextView = view.findViewById(R.id.tvDate)
    private val unreadCount: TextView = view.findViewById(R.id.tvUnreadCount)
    private val mute: ImageView = view.findViewById(R.id.ivMute)
    private val delete: ImageView = view.findViewById(R.id.ivDelete)

    init {
        view.setOnClickListener {
            // While the row is being removed or is not laid out, the position is NO_POSITION and
            // the tap is dropped.
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onClick(position)
        }
    }

    /** With a payload whose avatar did not change, the avatar is not loaded again. */
    fun bind(item: RoomItem, selectionMode: Boolean, isSelected: Boolean, payload: ItemDiffCallback.ChangePayload?) {
        // Activated marks the selected look and is set only in selection mode, so leaving that
        // mode clears the highlight.
        itemView.isActivated = selectionMode && isSelected
        name.text = item.displayName
        address.text = item.addressName
        val message = item.lastMessage
        // No last message leaves the line empty; a known sender name is put in front of the text,
        // e.g. name N and text T give "N: T".
        lastMessage.text = when {
            message == null -> ""
            item.interlocutorName.isNullOrEmpty() -> message.content
            else -> "${item.interlocutorName}: ${message.content}"
        }
        val createdAt = message?.createdAt
        date.text = when {
            createdAt == null -> ""
            // Today's messages show only the time and older ones the dotted date; the message's
            // calendar date is compared with today's on the synced clock.
            createdAt.toLocalDate() == DateTimeUtils.nowTrueZonedDateTime().toLocalDate() -> createdAt.format(timeFormat)
            else -> createdAt.format(dotDateFormat)
        }
        unreadCount.text = item.unreadCount.toString()
        // A count of zero or below hides the badge.
        unreadCount.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
        // Only the first interlocutor is checked; a room with none counts as not blocked.
        val blocked = item.interlocutors.firstOrNull()?.isBlacklisted == true
        mute.isActivated = blocked
        // Group rooms have no interlocutor to block, and no actions while rows are being selected.
        mute.visibility = if (item.isPrivate && !selectionMode) View.VISIBLE else View.GONE
        delete.visibility = if (selectionMode) View.GONE else View.VISIBLE
        // The listeners are set again on each bind, so they use the item now shown and not one
        // from an earlier bind.
        mute.setOnClickListener { onMuteClick(item) }
        delete.setOnClickListener { onDeleteClick(item) }
        // A bind without a payload is a full bind and always loads the avatar.
        if (payload == null || payload.changedAvatar) {
            avatar.loadRoundAvatar(item.avatarLink, item.displayName, ColorUtils.getColor(itemView.context, R.color.colorDarkPeach))
        }
    }

    /** The selection tracker's view of this row: its position and its room id as the key. */
    fun createKeyProvider(): ItemDetailsLookup.ItemDetails<Long> = object : ItemDetailsLookup.ItemDetails<Long>() {
        override fun getPosition(): Int = bindingAdapterPosition

        // itemId is the adapter's stable id and is NO_ID unless the adapter has stable ids.
        override fun getSelectionKey(): Long = itemId
    }
}
