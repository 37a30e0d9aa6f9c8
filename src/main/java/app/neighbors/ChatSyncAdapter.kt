/*
 * Gives a room's unread count by counting that room's stored messages in the notification
 * repository.
 */
package app.neighbors

import app.remote.NotificationRepository

class ChatSyncAdapter(
  private val local: NotificationRepository,
) : CountScheduledMessagesUseCase {
  override suspend fun getUnreadCount(roomId: Int): Int =
    local.countMessages(roomId)
}
