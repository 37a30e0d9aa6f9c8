/*
 * Pairs a message id with its text and a MessageStatus.
 */
package app.chat

import legal.MessageStatus

data class MessageStatusUpdate(
    val messageId: Long,
    val content: String,
    val status: MessageStatus
)
