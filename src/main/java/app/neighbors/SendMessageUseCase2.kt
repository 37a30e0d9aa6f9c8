/*
 * Sends a message by posting it through the chat repository and returning its MessagePostResult.
 */
package app.neighbors

import app.chat.Message
import app.chat.MessagePostResult
import app.remote.ChatRepository

class SendMessageUseCase2(
  private val messages: ChatRepository,
) : MessageSender {
  override suspend fun sendMessage(item: Message): MessagePostResult =
    messages.postMessage(item)
}
