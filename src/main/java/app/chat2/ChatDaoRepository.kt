/*
 * Stores and reads chat messages locally by converting each Message to its database entity with
 * toEntity, or back with fromEntity, around calls to ChatDao. Most methods are a single DAO call.
 * updateMessages runs its batch save inside a Room transaction on AppDatabase, and getLastDate
 * turns the stored epoch millis into a zoned date.
 */
package app.chat2

import androidx.room.withTransaction
import data.store.LocalDataSource
import app.chat.db.ChatDao
import java.util.UUID
import logging.AppLogger
import app.chat.mapping.fromEntity
import app.chat.mapping.toEntity
import app.chat.Message
import app.chat.MessageStatusUpdate
import ru.telralor.ed.app.platform.db.AppDatabase
import time.Timestamp
import time.DefaultZone
import model.PollDate

class ChatDaoRepository(
    private val database: AppDatabase,
    private val dao: ChatDao,
) : LocalDataSource {

    override suspend fun getLastDate(room: Int): PollDate? {
        // A room with no stored sync time yields null here rather than a date built from zero
        // millis.
        val millis = dao.getLastSyncTime(room) ?: return null
        // The device's default zone is used, so the same stored millis give different local times
        // on devices set to different zones.
        return Timestamp.ofEpochMilli(millis)
            .atZone(DefaultZone.systemDefault())
    }

    override suspend fun insertMessages(messages: List<Message>) {
        dao.saveMessages(messages.map { it.toEntity() })
    }

    override suspend fun clearAll() {
        dao.clearMessages()
    }

    override suspend fun countMessages(room: Int): Int {
        // The result is the DAO's unread count for the room, not a total of all its messages.
        return dao.countUnread(room)
    }

    override suspend fun insertMessage(message: Message) {
        dao.insertMessage(message.toEntity())
    }

    override suspend fun updateMessage(message: Message) {
        dao.updateMessage(message.toEntity())
    }

    override suspend fun updateMessages(
        room: Int,
        messages: List<Message>
    ) {
        // Wrapping the batch in withTransaction makes the whole save run as one Room transaction.
        database.withTransaction {
            dao.saveMessages(messages.map { it.toEntity() })
        }
    }

    override suspend fun getMessageByLocalId(localId: UUID): Message? =
        dao.getMessageById(localId.toString()).fromEntity()

    override suspend fun deleteMessage(message: Message) {
        dao.deleteMessage(message.toEntity())
    }

    override suspend fun updateStatus(update: MessageStatusUpdate) {
        // The whole update, content included, is written to the debug log.
        AppLogger.d("Updating status: $update")
        dao.updateStatus(update.messageId, update.status, update.content)
    }
}
