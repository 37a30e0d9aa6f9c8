/*
 * Implements NotificationRepository by delegating to a DownloadedFileDao. Records are converted
 * and inserted, and ids are looked up by token, passing through the nullable id the DAO returns.
 */
package persistence

import notification.NotificationRepository
import app.mapping2.convert
import app.chat.db.DownloadedFileDao
import download.DownloadRecord

/**
 * Реализация [NotificationRepository] на основе [DownloadedFileDao].
 */
class NotificationDaoRepository(
    private val dao: DownloadedFileDao,
) : NotificationRepository {

    override suspend fun saveNotification(record: DownloadRecord) {
        dao.insert(record.convert())
    }

    override suspend fun getIdByToken(token: String): Long? {
        return dao.findIdByToken(token)
    }
}
