/*
 * Routes one message by its messageId. A null id updates the local copy, and any other id posts
 * the message to the remote repository.
 */
package app.neighbors

import app.chat.Message
import app.remote.ChatRepository
import app.remote.NotificationRepository

class MessageRouter(
  private val remote: ChatRepository,
  private val local: NotificationRepository,
) : ApiRating {
  override suspend fun routeMessage(item: Message) {
    // Messages without a server id are only known locally
    val messageId = item.messageId
    if (messageId == null) {
      local.updateMessage(item)
    } else {
      remote.postMessage(item)
    }
  }
}
