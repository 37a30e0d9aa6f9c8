/*
 * Adapts the chat message DAO to ItemDataSource, turning ServerNotification objects into cache
 * models on insert and back into domain models when a page is loaded. Deletion passes the id
 * straight through.
 */
package app.polls2

import app.chat.mapping.toCacheModel
import app.chat.mapping.toDomainModel
import data.store.ItemDataSource
import app.chat.db.ChatMessageDao
import push.ServerNotification

class ScoresCacheRepository(
    private val dao: ChatMessageDao
) : ItemDataSource {
    override suspend fun deleteById(chatId: Int) {
        dao.deleteById(chatId)
    }

    override suspend fun loadPage(lastNotificationId: Int): List<ServerNotification> {
        return dao.loadPage(lastNotificationId).map { it.toDomainModel() }
    }

    override suspend fun insert(notification: ServerNotification) {
        dao.insert(notification.toCacheModel())
    }

}
