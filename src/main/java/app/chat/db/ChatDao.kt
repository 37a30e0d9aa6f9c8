/*
 * The chat message store the chat code writes to and pages from. Rows are found by a local id,
 * status updates address them by server id, and ChatMessageDaoImpl backs the store with raw SQL.
 */
package app.chat.db

import androidx.paging.PagingSource
import cache.memo.ChatMessage
import legal.MessageStatus

/** The ChatMessages table. */
interface ChatDao {
    suspend fun getLastSyncTime(profileId: Int): Long?
    suspend fun saveMessages(messages: List<ChatMessage>)
    suspend fun clearMessages()
    suspend fun countUnread(profileId: Int): Int
    suspend fun insertMessage(message: ChatMessage)
    suspend fun updateMessage(message: ChatMessage)
    suspend fun getMessageById(localId: String): ChatMessage
    suspend fun deleteMessage(message: ChatMessage)
    suspend fun updateStatus(messageId: Long, status: MessageStatus, content: String?)
    fun messagesPagingSource(roomId: Int): PagingSource<Int, ChatMessage>
}
