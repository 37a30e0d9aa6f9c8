/*
 * Shows chat items through holders made by MessageViewHolderFactory and compared by
 * MessageDiffCallback. room and currentUserId must be set before any item is typed or bound: room
 * is lateinit and currentUserId is read with !!, so either one missing throws.
 */
package messages.list

import android.view.ViewGroup
import app.chat.Message
import app.chat.RoomItem
import model.ItemIdentity
import ui.chat.items.MessageViewHolder
import y0.s0_2

class MessagesAdapter(
    private val onAvatarClicked: (RoomItem.Interlocutor) -> Unit,
    private val onFailureClicked: (Message) -> Unit,
    private val onMessageLongClicked: (Message) -> Unit
): s0_2<ItemIdentity, MessageViewHolder>(MessageDiffCallback()) {

    lateinit var room: RoomItem

    var currentUserId: Int? = null

    private val factory = MessageViewHolderFactory()

    override fun y(holder: MessageViewHolder, position: Int) {
        // When N(position) gives null, the holder is left unbound; k passes that same null to the
        // factory, which gives it a placeholder holder.
        val item = this.N(position) ?: return
        holder.bind(item, room, currentUserId!!, null)
    }

    /**
     * Only the first payload is used; if the list is empty or it is not a ChangePayload, null is
     * passed, and the bind is the same as in y.
     */
    override fun z(holder: MessageViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = this.N(position) ?: return
        holder.bind(
            item,
            room,
            currentUserId!!,
            payloads.firstOrNull() as? MessageDiffCallback.ChangePayload
        )
    }

    override fun A(
        parent: ViewGroup,
        viewType: Int
    ): MessageViewHolder {
        return factory.createViewHolder(
            parent,
            viewType,
            onFailureClicked,
            onAvatarClicked,
            onMessageLongClicked
        )
    }

    override fun k(position: Int): Int {
        val item = N(position)
        return factory.getItemViewType(item, currentUserId!!, room)
    }
}
