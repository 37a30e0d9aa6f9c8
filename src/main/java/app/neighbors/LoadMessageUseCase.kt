/*
 * Implements PendingMessageRepository by looking up a message by UUID in NotificationRepository,
 * returning its result unchanged.
 */
package app.neighbors

import app.chat.Message
import app.remote.NotificationRepository
import java.util.UUID

class LoadMessageUseCase(
    private val repo: NotificationRepository
) : PendingMessageRepository {

    override suspend fun load(uuid: UUID): Message? {
        return repo.getMessageByUuid(uuid)
    }
}
