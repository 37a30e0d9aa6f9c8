/*
 * Finds one room by id in the chat repository's list and returns it with the Int the repository
 * pairs with that list.
 */
package app.neighbors

import app.chat.RoomItem
import app.remote.ChatRepository
import logging.AppLogger

class RoomFinder(
  private val chats: ChatRepository,
) : GetRoomByIdUseCase {
  override suspend fun findRoomById(roomId: Int): Pair<Int, RoomItem> {
    val rooms = chats.getChatsCount()
    AppLogger.d(rooms.second.toString())
    AppLogger.d(roomId.toString())
    // An unknown id throws NullPointerException rather than returning null, so callers must catch
    // it.
    val room = rooms.second.find { it.id == roomId } ?: throw NullPointerException()
    return rooms.first to room
  }
}
