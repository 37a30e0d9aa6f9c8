/*
 * Converts messages both ways between the cached ChatMessage entity and the app-level Message,
 * copying each field by name.
 */
package app.chat.mapping

import app.chat.Message
import cache.memo.ChatMessage
import java.util.UUID

fun ChatMessage.fromEntity() = Message(
    roomId = roomId,
    messageId = messageId,
    senderId = senderId,
    content = content,
    status = status,
    localId = localId,
    sendingErrorMessage = sendingErrorMessage,
    complaintsCount = complaintsCount,
    blockedAt = blockedAt,
    deletedAt = deletedAt,
    createdAt = createdAt,
)

fun Message.toEntity() = ChatMessage(
    localId = localId ?: UUID.randomUUID(),
    messageId = messageId,
    roomId = roomId,
    senderId = senderId,
    content = content,
    complaintsCount = complaintsCount,
    status = status,
    sendingErrorMessage = sendingErrorMessage,
    createdAt = createdAt,
    deletedAt = deletedAt,
    blockedAt = blockedAt,
)
