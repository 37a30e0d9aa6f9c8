/*
 * Passes message edits and status updates to the notification repository. The invoke operator lets
 * callers apply a status update as adapter(update).
 */
package app.neighbors

import app.chat.Message
import app.chat.MessageStatusUpdate
import app.remote.NotificationRepository

class MessageStoreAdapter(
  private val store: NotificationRepository,
) : MessageRepository {
  override suspend fun update(item: Message) {
    store.updateMessage(item)
  }

  override suspend operator fun invoke(item: MessageStatusUpdate) {
    store.markMessageStatus(item)
  }
}
