/*
 * Answers room lookups by passing the host and user id to getChatStatus and returning its result
 * unchanged.
 */
package app.neighbors

import app.remote.ChatRepository
import messages.ChatMessagesResult

class ChatRoomLookup(
  private val chats: ChatRepository,
) : CheckUserBlockedUseCase {
  override suspend fun lookupRoom(host: String, userId: Int): ChatMessagesResult =
    chats.getChatStatus(host, userId)
}
