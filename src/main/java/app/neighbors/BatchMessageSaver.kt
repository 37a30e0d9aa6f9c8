/*
 * Forwards a batch of messages straight to the notification repository's saveMessages, with no
 * filtering or transformation.
 */
package app.neighbors

import app.chat.Message
import app.remote.NotificationRepository
import neighbors.BatchMessageSource

class BatchMessageSaver(
  private val local: NotificationRepository,
) : InsertMessagesUseCase, BatchMessageSource {
  override suspend fun saveMessages(items: List<Message>) {
    local.saveMessages(items)
  }
}
