/*
 * Binds the user's own message into a reused list row and shows its delivery state. Retry and
 * long-click listeners are attached once in init and read the message field at click time, so each
 * click acts on the last bound message. bind reacts only to the changes flagged in a
 * MessageDiffCallback payload: a status change runs bindState, which animates into one of four
 * visual states, and a content change resets the text.
 */
package ui.chat.items

import model.ItemIdentity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.chat.Message
import app.chat.RoomItem
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.invisible
import app.ui.util.isTrue
import app.ui.util.setPrecomputedText as setPrecomputedTextAsync
import app.ui.util.show
import app.ui.util.tintWithColorRes
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import views.ViewIds
import legal.MessageStatus
import logging.AppLogger
import messages.list.MessageDiffCallback
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.TextViewContainerFlowLayout

class OwnMessageViewHolder(
    parent: ViewGroup,
    private val retryClickListener: ((Message) -> Unit)?,
    private val messageLongClickListener: ((Message) -> Unit)?
) : MessageViewHolder(parent, R.layout.item_own_message) {

    private lateinit var message: Message

    init {
        // The sending spinner is tinted once at construction because the holder keeps the same
        // views across rebinds.
        containerView.findViewById<ProgressBar>(ViewIds.progressSending)
            .indeterminateDrawable.tintWithColorRes(containerView.context, R.color.colorGreyMessage)

        containerView.findViewById<ImageView>(ViewIds.btnError).setOnClickListener(::onRetryClick)
        containerView.findViewById<TextViewContainerFlowLayout>(ViewIds.messageContainer).setOnLongClickListener(::onMessageLongClick)
    }

    private fun onRetryClick(v: View) {
        retryClickListener?.invoke(message)
    }

    private fun onMessageLongClick(v: View): Boolean {
        messageLongClickListener?.invoke(message)
        // Returning true consumes the long click, so no further long-click handling follows.
        return true
    }

    private fun bindState() {
        AppLogger.d(message.toString())
        // ChangeBounds animates the layout shift when the error button, spinner and time label
        // appear or disappear.
        TransitionManager.beginDelayedTransition(containerView as ViewGroup, ChangeBounds())

        // Any status not named here falls to showSentState; for example, a SCHEDULED message
        // rebound with a new status swaps its spinner for the creation time.
        when (message.status) {
            MessageStatus.FAILED -> showFailedState()
            MessageStatus.SCHEDULED -> showScheduledState()
            MessageStatus.DELETED, MessageStatus.BANNED -> showDeletedState()
            else -> showSentState()
        }
    }

    /**
     * Each state sets all three of the error button, spinner and time label, because a reused row
     * may still show whatever the previous state turned on.
     */
    private fun showDeletedState() {
        containerView.findViewById<TextView>(ViewIds.tvMessage).applyItalicStyle(R.style.TextView_Italic_Hr_Message)

        containerView.findViewById<View>(ViewIds.btnError).hide()
        containerView.findViewById<View>(ViewIds.progressSending).hide()

        val tvMessageStatus = containerView.findViewById<TextView>(ViewIds.tvMessageStatus)

        tvMessageStatus.show()
        tvMessageStatus.text = message.createdAt
            ?.formatTo(DateTimeUtils.timeFormat) ?: ""
    }

    /**
     * A failed message shows only the retry button, whose click passes this message to
     * retryClickListener.
     */
    private fun showFailedState() {
        containerView.findViewById<TextView>(ViewIds.tvMessage).applyRegularStyle(R.style.TextView_Regular_White_Message)

        containerView.findViewById<View>(ViewIds.tvMessageStatus).hide()
        containerView.findViewById<View>(ViewIds.progressSending).hide()
        containerView.findViewById<View>(ViewIds.btnError).show()
    }

    private fun showScheduledState() {
        containerView.findViewById<TextView>(ViewIds.tvMessage).applyRegularStyle(R.style.TextView_Regular_White_Message)

        containerView.findViewById<View>(ViewIds.btnError).hide()
        containerView.findViewById<View>(ViewIds.tvMessageStatus).invisible()
        containerView.findViewById<View>(ViewIds.progressSending).show()
    }

    private fun showSentState() {
        containerView.findViewById<TextView>(ViewIds.tvMessage).applyRegularStyle(R.style.TextView_Regular_White_Message)

        val btnError = containerView.findViewById<View>(ViewIds.btnError)
        btnError.hide()

        val progressSending = containerView.findViewById<View>(ViewIds.progressSending)
        progressSending.hide()

        val tvMessageStatus = containerView.findViewById<TextView>(ViewIds.tvMessageStatus)

        tvMessageStatus.show()
        tvMessageStatus.text = message.createdAt
            ?.formatTo(DateTimeUtils.timeFormat) ?: ""
    }

    override fun bind(
        item: ItemIdentity,
        roomItem: RoomItem,
        position: Int,
        payload: Any?
    ) {
        val changePayload = payload as? MessageDiffCallback.ChangePayload

        // Stored on every bind, even when no flag is set, so the listeners use the newest message.
        message = item as Message

        // Status is applied before content; when isTrue reports neither flag, bind changes only
        // the stored message.
        if (changePayload?.changedStatus.isTrue()) {
            bindState()
        }

        if (changePayload?.changedContent.isTrue()) {
            containerView.findViewById<AppCompatTextView>(ViewIds.tvMessage).setPrecomputedTextAsync(message.content)
        }
    }
}
