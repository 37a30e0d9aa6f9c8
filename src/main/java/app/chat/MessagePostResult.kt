/*
 * Holds a posted message's id, text, sender id and creation time.
 */
package app.chat

import model.PollDate

data class MessagePostResult(
    val messageId: Long,
    val content: String,
    val chatSenderId: Int,
    val createdAt: PollDate,
)
