package app.neighbors

import app.chat.DeleteRoomResult
import time.DateTime

/** A room's messages from the chat API, those after the given time. */
interface ApiServices {
    suspend fun uploadFile(roomId: Int, afterTime: DateTime): DeleteRoomResult
}
