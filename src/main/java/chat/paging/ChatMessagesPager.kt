/*
 * Builds the room-specific pieces for ChatMessagesPagerBase: a database paging source and a
 * network mediator, both for one chat room. setRoomId must be called before the flow is built or
 * invalidated, since both factories read the id.
 */
package chat.paging

import androidx.paging.ExperimentalPagingApi
import app.chat.db.ChatDao
import cache.memo.ChatMessage
import app.remote.ChatRepository
import app.remote.NotificationRepository

@OptIn(ExperimentalPagingApi::class)
class ChatMessagesPager(
        private val localMessagesRepo: NotificationRepository,
        private val chatRepo: ChatRepository,
        private val messagesDao: ChatDao
): ChatMessagesPagerBase<ChatMessage>() {

    private var roomId: Int? = null
    private var roomIdSet = false

    val isRoomIdSet get() = roomIdSet

    /**
     * Throws IllegalStateException until setRoomId has run.
     */
    fun getRoomId() = roomId ?: error("Room id is not initialized")

    override fun createPagingSourceFactory() =
        messagesDao.messagesPagingSource(getRoomId())

    override fun createPagingSource() =
        ChatMessagesPagingSource(getRoomId(), localMessagesRepo, chatRepo)

    fun invalidate() {
        invalidatePagingSource()
    }

    fun setRoomId(roomId: Int) {
        roomIdSet = true
        this.roomId = roomId
    }

}
