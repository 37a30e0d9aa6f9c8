package app.neighbors

import app.chat.Message
import app.chat.MessageStatusUpdate
import app.remote.NotificationRepository

/**
 * Each MessageStore call forwards one-to-one to the notification repository.
 */
class MessageStoreAdapter(
  private val store: NotificationRepository,
) : MessageStore {
  override suspend fun saveMessage(item: Message) {
    store.deleteMessage(item)
  }

  override suspend fun saveAttachment(item: MessageStatusUpdate) {
    store.markMessageStatus(item)
  }
}
