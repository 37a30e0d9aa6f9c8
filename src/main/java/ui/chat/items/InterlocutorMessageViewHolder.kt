/*
 * Binds a message from another chat participant into a reused list row, updating only the parts a
 * diff payload marks as changed. Click and long-click handlers are wired once at construction and
 * read the message and interlocutor fields at click time, so they act on whatever bind stored
 * last. Sender changes drive the avatar and name, which appear only in group chats. Content
 * changes replace the text. Status changes refresh the time label and switch between normal and
 * deleted styling with a bounds animation.
 */
package ui.chat.items

import model.ItemIdentity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.chat.Message
import app.chat.RoomItem
import app.ui.util.DateTimeUtils
import app.ui.util.getColorCompat
import app.ui.util.isTrue
import app.ui.util.loadRoundAvatar
import com.vanniktech.emoji.EmojiTextView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import views.ViewIds
import legal.MessageStatus
import messages.list.MessageDiffCallback
import ru.telralor.ed.R

class InterlocutorMessageViewHolder(
    parent: ViewGroup,
    private val messageLongClickListener: ((Message) -> Unit)?,
    private val avatarClickListener: ((RoomItem.Interlocutor) -> Unit)?
) : MessageViewHolder(parent, R.layout.item_interlocutor_message) {

    private lateinit var message: Message

    private lateinit var interlocutor: RoomItem.Interlocutor

    init {
        containerView.findViewById<LinearLayout>(ViewIds.messageContainer).setOnLongClickListener(::onMessageLongClick)
        containerView.findViewById<ImageView>(ViewIds.ivAvatar).setOnClickListener(::onAvatarClick)
    }

    private fun onMessageLongClick(v: View): Boolean {
        messageLongClickListener?.invoke(message)
        // Returning false leaves the long click unconsumed by the view.
        return false
    }

    private fun onAvatarClick(v: View) {
        // Если чат групповой - доступно нажатие на аватарку.
        avatarClickListener?.invoke(interlocutor)
    }

    private fun bindInterlocutor(
        roomItem: RoomItem,
        message: Message
    ) {
        // В групповом чате имя и аватарка берется из участников группы.
        if (roomItem.isGroup) {
            // In a group the sender is looked up among the room's participants by id; first throws
            // NoSuchElementException if no participant matches.
            interlocutor = roomItem.interlocutors.first { it.id == message.senderId }

            containerView.findViewById<ImageView>(ViewIds.ivAvatar).loadRoundAvatar(
                url = interlocutor.avatarLink,
                name = interlocutor.displayName,
                borderColor = itemView.context.getColorCompat(R.color.colorDarkPeach)
            )

            containerView.findViewById<TextView>(ViewIds.tvInterlocutorName).text = interlocutor.displayName
        }
    }

    private fun bindAvatar(roomItem: RoomItem) {
        // Avatar and name show only in group chats, which is also the only case where
        // bindInterlocutor fills them and sets interlocutor.
        containerView.findViewById<View>(ViewIds.ivAvatar).isVisible = roomItem.isGroup
        containerView.findViewById<View>(ViewIds.tvInterlocutorName).isVisible = roomItem.isGroup
    }

    private fun bindMessageState(message: Message) {
        // Starting a delayed ChangeBounds transition before restyling lets the size change from
        // swapping styles animate instead of jumping.
        TransitionManager.beginDelayedTransition(containerView as ViewGroup, ChangeBounds())

        when (message.status) {
            MessageStatus.DELETED, MessageStatus.BANNED -> showDeletedState()
            else -> showRegularState()
        }
    }

    private fun showDeletedState() {
        containerView.findViewById<TextView>(ViewIds.tvMessage)
            .applyItalicStyle(R.style.TextView_Italic_LightGrey_Message)
    }

    private fun showRegularState() {
        containerView.findViewById<TextView>(ViewIds.tvMessage)
            .applyRegularStyle(R.style.TextView_Regular_Black_Message)
    }

    override fun bind(
        item: ItemIdentity,
        roomItem: RoomItem,
        position: Int,
        payload: Any?
    ) {
        require(item is Message)
        val changePayload = payload as? MessageDiffCallback.ChangePayload

        message = item

        // For example, a payload with only changedStatus set refreshes the time and style but
        // leaves the avatar, name and text as the previous bind left them.
        if (changePayload?.changedSender.isTrue()) {
            bindAvatar(roomItem)
            bindInterlocutor(roomItem, item)
        }

        if (changePayload?.changedContent.isTrue()) {
            containerView.findViewById<EmojiTextView>(ViewIds.tvMessage).text = item.content
        }

        if (changePayload?.changedStatus.isTrue()) {

            val tvMessageStatus = containerView.findViewById<TextView>(ViewIds.tvMessageStatus)
            // A null createdAt yields an empty label, so a reused row does not keep the time of a
            // previously bound message.
            tvMessageStatus.text = item.createdAt
                ?.formatTo(DateTimeUtils.timeFormat) ?: ""

            bindMessageState(item)
        }
    }
}
