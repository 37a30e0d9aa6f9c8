/*
 * Tells the list differ when two items are the same entry and which message fields changed, so a
 * holder can be rebound partly instead of fully. Messages match by local id or by server message
 * id; other items compare itemId.
 */
package messages.list

import app.chat.Message
import model.DelegateItemConfig
import model.ItemIdentity

class MessageDiffCallback: DelegateItemConfig<ItemIdentity>() {

    override fun areItemsTheSame(
        oldItem: ItemIdentity,
        newItem: ItemIdentity
    ): Boolean {
        return if(oldItem is Message && newItem is Message) {
            // Message ids count only when both are non-null. For example, local ids 4 and 9 with
            // message id 7 on both still count as the same item.
            oldItem.localId == newItem.localId || (oldItem.messageId != null && newItem.messageId != null && oldItem.messageId == newItem.messageId)
        } else {
            oldItem.itemId == newItem.itemId
        }
    }

    override fun getChangePayload(
        oldItem: ItemIdentity,
        newItem: ItemIdentity
    ): Any? {
        return if(oldItem is Message && newItem is Message) {
            // One flag per field: a change of status alone gives ChangePayload(true, false,
            // false); items that are not both messages return null, so no payload is sent.
            ChangePayload(oldItem.status != newItem.status, oldItem.content != newItem.content, oldItem.senderId != newItem.senderId)
        } else {
            null
        }
    }

    data class ChangePayload(
        val changedStatus: Boolean,
        val changedContent: Boolean,
        val changedSender: Boolean
    )
}
