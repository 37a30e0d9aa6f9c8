/*
 * Handles deleteRoom by forwarding the room id and time to the chat repository's getChatMessages
 * and returning its DeleteRoomResult.
 */
package app.neighbors

import app.chat.DeleteRoomResult
import app.remote.ChatRepository
import time.DateTime

class FileUploadAdapter(
  private val chats: ChatRepository,
) : ApiServices {
  override suspend fun deleteRoom(roomId: Int, afterTime: DateTime): DeleteRoomResult =
    chats.getChatMessages(roomId, afterTime)
}
