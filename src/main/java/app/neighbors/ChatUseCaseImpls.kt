package app.neighbors

import android.content.Context
import app.chat.ChatEvent
import app.chat.Message
import app.chat.MessageStatusUpdate
import app.chat.ReadRoomResult
import app.remote.ChatRepository
import app.remote.EventsRepository
import app.remote.NotificationRepository
import kotlinx.coroutines.flow.Flow
import legal.MessageStatus
import model.PollDate

/** The chat socket's events, from the events repository. */
class GetChatsEventsUseCaseImpl(private val roomsRepository: EventsRepository) : GetChatsEventsUseCase {
    override fun invoke(): Flow<ChatEvent> = roomsRepository.getMessages()
}

/** Marks a room read on the server (POST chat/rooms/{roomId}/messages/read/person/). */
class ReadRoomUseCaseImpl(private val chatRoomReader: ChatRepository) : ReadRoomUseCase, RoomCreator {
    override suspend fun readRoom(roomId: Int, readAt: PollDate): ReadRoomResult =
        chatRoomReader.getChatDetail(roomId, readAt)

    override suspend fun createRoom(roomId: Int, afterTime: PollDate): ReadRoomResult = readRoom(roomId, afterTime)
}

/** Puts a failed message back in the send queue, with its error cleared. */
class RetrySendMessageUseCaseImpl(
    private val appContext: Context,
    private val repo: NotificationRepository,
) : RetrySendMessageUseCase {
    override suspend fun invoke(message: Message) {
        ScheduleMessageUseCase(appContext, repo)
            .scheduleMessage(message.copy(status = MessageStatus.SCHEDULED, sendingErrorMessage = null))
    }
}

/**
 * A message that never reached the server is only dropped from the device; a sent one is deleted on
 * the server (DELETE chat/messages/{messageId}/) and marked deleted here.
 */
class DeleteMessageUseCaseImpl(
    private val remote: ChatRepository,
    private val local: NotificationRepository,
) : DeleteMessageUseCase {
    override suspend fun invoke(message: Message) {
        val messageId = message.messageId
        if (messageId == null) {
            local.deleteMessage(message)
        } else {
            remote.sendMessage(message)
            local.markMessageStatus(MessageStatusUpdate(messageId, message.content, MessageStatus.DELETED))
        }
    }
}

/** The user's chat id, as the rooms route reports it. */
class ChatUnreadCounter(private val chats: ChatRepository) : UnreadCounter {
    override suspend fun loadUserId(): Int = chats.getChatsCount().first
}
