/*
 * Converts a read-room response; missing data gives null ids and ok set to false.
 */
package app.chat.mapping

import app.chat.ReadRoomResult
import ru.telralor.ed.domain.server_models.response.ReadRoomResponse

fun ReadRoomResponse.toReadRoomResult(): ReadRoomResult =
    ReadRoomResult(
        chatUserId = data?.chatUserId,
        roomId = data?.roomId,
        ok = data?.ok ?: false
    )
