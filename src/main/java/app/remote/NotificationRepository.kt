/*
 * Keeps chat messages in LocalDataSource: inserts, updates, deletes, status changes, counts and
 * lookups by contact, id or UUID each forward to exactly one data-source call.
 */
package app.remote

import app.chat.Message
import app.chat.MessageStatusUpdate
import data.store.LocalDataSource
import java.util.UUID

class NotificationRepository(private val dataSource: LocalDataSource) {
    suspend fun saveMessages(messages: List<Message>) {
        dataSource.insertMessages(messages)
    }
    suspend fun clearMessages() {
        dataSource.clearAll()
    }
    suspend fun countMessages(contactId: Int) = dataSource.countMessages(contactId)
    suspend fun deleteMessage(message: Message) {
        dataSource.deleteMessage(message)
    }
    /**
     * Looks the message up by UUID through getMessageByLocalId.
     */
    suspend fun getMessageByUuid(uuid: UUID) = dataSource.getMessageByLocalId(uuid)
    /**
     * Returns LocalDataSource.getLastDate for the given id.
     */
    suspend fun getMessageSummary(id: Int) = dataSource.getLastDate(id)
    suspend fun markMessageStatus(status: MessageStatusUpdate) {
        dataSource.updateStatus(status)
    }
    /**
     * Hands the whole list with its contactId to updateMessages in one call.
     */
    suspend fun replaceMessages(contactId: Int, messages: List<Message>) {
        dataSource.updateMessages(contactId, messages)
    }
    suspend fun saveMessage(message: Message) {
        dataSource.insertMessage(message)
    }
    suspend fun updateMessage(message: Message) {
        dataSource.updateMessage(message)
    }
}
