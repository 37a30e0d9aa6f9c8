package cache.memo

import org.threeten.bp.ZonedDateTime as PollDate
import java.util.UUID
import legal.MessageStatus

/** A row of the ChatMessages table; messageId is the server's id (column serverId). */
data class ChatMessage(
    val localId: UUID,
    val messageId: Long?,
    val roomId: Int?,
    val senderId: Int,
    val content: String,
    val complaintsCount: Long,
    val status: MessageStatus,
    val sendingErrorMessage: String?,
    val createdAt: PollDate?,
    val deletedAt: PollDate?,
    val blockedAt: PollDate?,
)
