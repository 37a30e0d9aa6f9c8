/*
 * Implements CacheNotificationUseCase by passing each ServerNotification straight to
 * ReminderRepository.saveReminder.
 */
package app.neighbors

import app.remote.ReminderRepository
import push.ServerNotification

class StoreMessageUseCase(
    private val repo: ReminderRepository
) : CacheNotificationUseCase {

    override suspend fun execute(notification: ServerNotification) {
        repo.saveReminder(notification)
    }

}
