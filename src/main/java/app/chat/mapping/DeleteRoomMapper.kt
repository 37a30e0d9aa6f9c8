/*
 * Wraps a delete-room response; missing data gives a null roomId and ok set to false.
 */
package app.chat.mapping

import app.chat.DeleteRoomResult
import ru.telralor.ed.domain.server_models.response.DeleteRoomResponse

internal fun DeleteRoomResponse.toDeleteRoomResult(): DeleteRoomResult =
    DeleteRoomResult(
        roomId = data?.id,
        ok = data?.ok ?: false
    )
