/*
 * Maps list items to view-type numbers, and those numbers to view holders; the two halves must
 * agree on the ViewType constants. A message counts as the user's own when its senderId equals the
 * given user id, and a null item maps to a placeholder. Any type or item that is not recognised
 * throws IllegalArgumentException in either direction.
 */
package messages.list

import android.view.ViewGroup
import app.chat.DateDivider
import app.chat.Message
import app.chat.RoomItem
import model.ItemIdentity
import ui.chat.items.DateDividerViewHolder
import ui.chat.items.InterlocutorMessageViewHolder
import ui.chat.items.MessageViewHolder
import ui.chat.items.OwnMessageViewHolder
import ui.chat.items.PlaceholderMessageViewHolder

class MessageViewHolderFactory() {

    /**
     * Own messages get the failure and long-click callbacks, interlocutor messages get long-click
     * and avatar, and date dividers and placeholders get none.
     */
    fun createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        onFailureClicked: (Message) -> Unit,
        onAvatarClicked: (RoomItem.Interlocutor) -> Unit,
        onMessageLongClicked: (Message) -> Unit
    ): MessageViewHolder {

        return when (viewType) {
            ViewType.OWN_MESSAGE -> OwnMessageViewHolder(
                parent,
                onFailureClicked,
                onMessageLongClicked
            )
            ViewType.INTERLOCUTOR_MESSAGE -> InterlocutorMessageViewHolder(
                parent,
                onMessageLongClicked,
                onAvatarClicked
            )
            ViewType.DATE_DIVIDER -> DateDividerViewHolder(parent)
            ViewType.PLACEHOLDER -> PlaceholderMessageViewHolder(parent)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * For example, with userId 10 a message from sender 10 gives 1 and one from sender 11 gives 2.
     */
    fun getItemViewType(
        item: ItemIdentity?,
        userId: Int,
        room: RoomItem
    ): Int {

        return when (item) {
            is Message -> {
                if (item.senderId == userId) {
                    ViewType.OWN_MESSAGE
                } else {
                    ViewType.INTERLOCUTOR_MESSAGE
                }
            }
            is DateDivider -> ViewType.DATE_DIVIDER
            // Null is a valid input here and does not throw, unlike an unknown item type.
            null -> ViewType.PLACEHOLDER
            else -> throw IllegalArgumentException()
        }
    }

    companion object ViewType {
        const val OWN_MESSAGE = 1
        const val INTERLOCUTOR_MESSAGE = 2
        const val DATE_DIVIDER = 3
        const val PLACEHOLDER = 4
    }
}
