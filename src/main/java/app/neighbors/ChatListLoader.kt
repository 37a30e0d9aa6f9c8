/*
 * Loads the chat list by returning the chat repository's settings unchanged.
 */
package app.neighbors

import app.chat.ProfileInfo
import app.remote.ChatRepository

class ChatListLoader(
  private val chats: ChatRepository,
) : ChatListSource {
  override suspend fun loadChatList(): ProfileInfo = chats.getSettings()
}
