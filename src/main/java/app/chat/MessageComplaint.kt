/*
 * Carries a complaint about one message: its reason, message id and optional comment.
 */
package app.chat

data class MessageComplaint(
    val reason: ComplaintReason,
    val messageId: Long,
    val comment: String?,
)
