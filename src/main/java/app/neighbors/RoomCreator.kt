/*
 * Contract for creating a room that returns a ReadRoomResult.
 */
package app.neighbors

import app.chat.ReadRoomResult
import app.ui.util.DateTimeUtils
import time.DateTime

interface RoomCreator {
  /**
   * The default afterTime is computed anew on each call that omits it.
   */
  suspend fun createRoom(roomId: Int, afterTime: DateTime = DateTimeUtils.nowTrueZonedDateTime()): ReadRoomResult
}
