package app.neighbors

import app.chat.ChatEvent
import app.chat.ChatState
import app.chat.DeleteRoomResult
import app.chat.Message
import app.chat.MessagePostResult
import app.chat.MessageStatusUpdate
import app.chat.ProfileInfo
import app.chat.ReadRoomResult
import app.chat.RoomItem
import app.di.LocalCacheFactory
import app.di.RoomLoaderFactory
import app.ui.util.DateTimeUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import messages.ChatMessagesResult
import model.PollDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.ScopeDefinition
import push.ServerNotification

/** The chat socket's connection state. */
interface GetConnectionStatusUseCase {
    operator fun invoke(): StateFlow<ChatState>
}

/** The events the chat socket delivers. */
interface GetChatsEventsUseCase {
    operator fun invoke(): Flow<ChatEvent>
}

/** Marks a room read up to the given time. */
interface ReadRoomUseCase {
    suspend fun readRoom(roomId: Int, readAt: PollDate = DateTimeUtils.nowTrueZonedDateTime()): ReadRoomResult

    suspend operator fun invoke(roomId: Int, readAt: PollDate = DateTimeUtils.nowTrueZonedDateTime()): ReadRoomResult =
        readRoom(roomId, readAt)
}

/** Leaves rooms (deletes them from the user's list) as of the given time. */
interface ApiServices {
    suspend fun deleteRoom(roomId: Int, afterTime: PollDate): DeleteRoomResult

    suspend operator fun invoke(roomIds: List<Int>) {
        roomIds.forEach { deleteRoom(it, DateTimeUtils.nowTrueZonedDateTime()) }
    }
}

/** The user's chat id and rooms. */
interface RoomsLoaderSource {
    suspend fun loadRooms(): Pair<Int, List<RoomItem>>

    suspend operator fun invoke(): Pair<Int, List<RoomItem>> = loadRooms()
}

/** One room by id, with the user's chat id. */
interface GetRoomByIdUseCase {
    suspend fun findRoomById(roomId: Int): Pair<Int, RoomItem>

    suspend operator fun invoke(roomId: Int): Pair<Int, RoomItem> = findRoomById(roomId)
}

/** The private room with a neighbour (found or made), with the user's chat id. */
interface GetOrCreateRoomUseCase {
    suspend fun findOrCreateRoom(chatId: Int, guid: String): Pair<Int, RoomItem>

    suspend fun execute(unom: Int, guid: String): Pair<Int, RoomItem> = findOrCreateRoom(unom, guid)

    suspend operator fun invoke(unom: Int, guid: String): Pair<Int, RoomItem> = findOrCreateRoom(unom, guid)
}

/** Whether the user may write to the neighbour with this guid at this unom. */
interface CheckUserBlockedUseCase {
    suspend fun lookupRoom(host: String, userId: Int): ChatMessagesResult

    suspend operator fun invoke(guid: String, unom: Int): ChatMessagesResult = lookupRoom(guid, unom)
}

/** The user's unread message count over all rooms. */
interface ChatListSource {
    suspend fun loadChatList(): ProfileInfo
}

/** Posts one message to its room. */
interface MessageSender {
    suspend fun sendMessage(item: Message): MessagePostResult
}

/** Stores a message and queues it for sending (SendMessageWorker). */
interface MessageSender2 {
    suspend fun scheduleMessage(message: Message)

    suspend fun send(message: Message) = scheduleMessage(message)

    suspend operator fun invoke(message: Message) = scheduleMessage(message)
}

/** Sends a failed message again. */
interface RetrySendMessageUseCase {
    suspend operator fun invoke(message: Message)
}

/** Deletes a message: on the server when it was sent, else only on the device. */
interface DeleteMessageUseCase {
    suspend operator fun invoke(message: Message)
}

/** Saves messages on the device. */
interface InsertMessagesUseCase {
    suspend fun saveMessages(items: List<Message>)

    suspend operator fun invoke(items: List<Message>) = saveMessages(items)
}

/** How many of a room's messages wait to be sent. */
interface CountScheduledMessagesUseCase {
    suspend fun getUnreadCount(roomId: Int): Int

    suspend operator fun invoke(roomId: Int): Int = getUnreadCount(roomId)
}

/** Updates a stored message, or the status of a stored message. */
interface MessageRepository {
    suspend fun update(item: Message)

    suspend operator fun invoke(item: MessageStatusUpdate)
}

/** A stored message by its local id. */
interface PendingMessageRepository {
    suspend fun load(uuid: java.util.UUID): Message?
}

/** Changes a message by where it lives: on the device only, or on the server. */
interface ApiRating {
    suspend fun routeMessage(item: Message)

    /** AppModule's RoomMessagesUseCase entry. */
    companion object : KoinComponent {
        fun create(params: DefinitionParameters): ApiRating = MessageRouter(get(), get())
    }
}

/** Keeps a chat push so the room's notification can show the conversation. */
interface CacheNotificationUseCase {
    suspend fun execute(notification: ServerNotification)
}

/** The chat pushes kept for one room. */
interface GetCachedNotifications {
    suspend fun execute(roomId: Int): List<ServerNotification>
}

/** Forgets the chat pushes kept for one room. */
interface NotificationsRemover {
    suspend fun execute(roomId: Int)

    suspend fun remove(roomId: Int) = execute(roomId)
}

/** The user's chat id. */
interface UnreadCounter {
    suspend fun loadUserId(): Int
}

/**
 * Marker types the DI binds the device-side message store under. AppModule's RoomsUseCase and
 * PendingRoomsUseCase entries build the first two through their definition objects.
 */
interface RoomLoader {
    companion object : KoinComponent {
        fun create(params: DefinitionParameters): RoomLoader =
            RoomLoaderFactory(getKoin().getScope(ScopeDefinition.ROOT_SCOPE_ID), params)
    }
}
interface ApiProfile {
    companion object : KoinComponent {
        fun create(params: DefinitionParameters): ApiProfile =
            LocalCacheFactory(getKoin().getScope(ScopeDefinition.ROOT_SCOPE_ID), params)
    }
}
interface PendingCoordinatorSource
