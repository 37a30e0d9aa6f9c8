/*
 * Builds Message and MessageStatusUpdate values from a messages response and from live chat
 * events. Missing fields get fixed defaults: zero ids, empty text, SENT status and the current
 * time.
 */
package app.chat.mapping

import app.chat.ChatEvent
import app.chat.Message
import app.chat.MessageStatusUpdate
import app.ui.util.nowTrueLocalDateTime
import legal.MessageStatus
import ru.telralor.ed.domain.server_models.response.MessagesResponse

/**
 * Every message gets the caller's roomId. Null entries are dropped, and missing data or messages
 * give an empty list, so an empty result does not tell failure apart from an empty room.
 */
fun MessagesResponse.toMessages(roomId: Int): List<Message> =
    data?.messages
        ?.filterNotNull()
        ?.map {
            Message(
                roomId = roomId,
                senderId = it.chatSenderId ?: 0,
                messageId = it.messageId ?: 0L,
                content = it.content.orEmpty(),
                createdAt = it.createdAt ?: nowTrueLocalDateTime(),
                status = it.status ?: MessageStatus.SENT,
                complaintsCount = it.complaintsCount ?: 0L,
                deletedAt = it.deletedAt,
                blockedAt = it.blockedAt
            )
        }
        .orEmpty()

/**
 * A message built from a creation event always starts as SENT, with zero complaints and no deleted
 * or blocked time.
 */
fun ChatEvent.MessageCreated.toMessageFromEvent(): Message =
    Message(
        roomId = roomId,
        senderId = createdBy ?: 0,
        messageId = messageId ?: 0L,
        content = content.orEmpty(),
        createdAt = createdAt ?: nowTrueLocalDateTime(),
        status = MessageStatus.SENT,
        complaintsCount = 0L,
        deletedAt = null,
        blockedAt = null
    )

/**
 * content is taken from the event's content field.
 */
fun ChatEvent.MessageStatusUpdated.toStatusFromEvent(): MessageStatusUpdate =
    MessageStatusUpdate(
        messageId = messageId ?: 0L,
        status = newStatus ?: MessageStatus.SENT,
        content = newContent.orEmpty()
    )
