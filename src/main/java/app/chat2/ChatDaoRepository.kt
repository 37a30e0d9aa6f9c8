package app.chat2

import androidx.room.withTransaction
import data.store.LocalDataSource
import app.chat.db.ChatDao
import java.util.UUID
import logging.AppLogger
import mapping.toEntity
import mapping.toModel
import app.chat.Message
import app.chat.MessageStatusUpdate
import ru.telralor.ed.app.platform.db.AppDatabase
import time.ApiFeedback
import time.DefaultZone
import model.PollDate

class ChatDaoRepository(
    private val database: AppDatabase,
    private val dao: ChatDao,
) : LocalDataSource {

    override suspend fun getLastSyncTime(profileId: Int): PollDate? {
        // A null from the DAO means no sync time is stored, and it maps to null rather than to an
        // epoch date.
        val millis = dao.getLastSyncTime(profileId) ?: return null
        // The stored millis are read in the device's default zone, so the resulting PollDate
        // shifts with the device time zone.
        return ApiFeedback.fromMillis(millis)
            .atZone(DefaultZone.systemDefault())
            .toPollDate()
    }

    override suspend fun saveMessages(messages: List<Message>) {
        dao.saveMessages(messages.map { it.toEntity() })
    }

    override suspend fun clearMessages() {
        dao.clearMessages()
    }

    override suspend fun countUnread(profileId: Int): Int {
        return dao.countUnread(profileId)
    }

    override suspend fun insertMessage(message: Message) {
        dao.insertMessage(message.toEntity())
    }

    override suspend fun updateMessage(message: Message) {
        dao.updateMessage(message.toEntity())
    }

    override suspend fun replaceMessages(
        profileId: Int,
        messages: List<Message>
    ) {
        // The whole batch is saved in one Room transaction, so a failure part-way through leaves
        // none of it written.
        database.withTransaction {
            dao.saveMessages(messages.map { it.toEntity() })
        }
    }

    override suspend fun getMessageById(id: UUID): Message =
        dao.getMessageById(id.toString()).toModel()

    override suspend fun deleteMessage(message: Message) {
        dao.deleteMessage(message.toEntity())
    }

    override suspend fun updateStatus(update: MessageStatusUpdate) {
        AppLogger.d("Updating status: $update")
        dao.updateStatus(update.messageId, update.status, update.content)
    }
}
