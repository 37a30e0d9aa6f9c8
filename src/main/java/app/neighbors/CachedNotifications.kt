package app.neighbors

import app.remote.ReminderRepository
import push.ServerNotification

/** The chat pushes kept for one room, oldest first. */
class GetCachedNotificationsImpl(private val notificationStorage: ReminderRepository) : GetCachedNotifications {
    override suspend fun execute(roomId: Int): List<ServerNotification> = notificationStorage.getReminders(roomId)
}

/** Drops the chat pushes kept for one room. */
class NotificationsRemoverImpl(private val notificationStorage: ReminderRepository) : NotificationsRemover {
    override suspend fun execute(roomId: Int) {
        notificationStorage.deleteReminder(roomId)
    }
}
