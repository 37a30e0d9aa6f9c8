/*
 * Loads all rooms, paired with an Int, from the chat repository, logs the pair and returns it
 * unchanged.
 */
package app.neighbors

import app.chat.RoomItem
import app.remote.ChatRepository
import logging.AppLogger

class RoomsLoader(
  private val chats: ChatRepository,
) : RoomsLoaderSource {
  override suspend fun loadRooms(): Pair<Int, List<RoomItem>> {
    val rooms = chats.getChatsCount()
    AppLogger.d("Rooms: $rooms")
    return rooms
  }
}
