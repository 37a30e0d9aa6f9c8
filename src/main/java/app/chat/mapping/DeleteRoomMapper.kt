package app.chat.mapping

import app.chat.DeleteRoomResult
import ru.telralor.ed.domain.server_models.response.DeleteRoomResponse

/**
 * Missing data reports not deleted, with a null room id.
 */
fun DeleteRoomResponse.toDeleteRoomResult(): DeleteRoomResult =
    DeleteRoomResult(
        roomId = data?.id,
        deleted = data?.ok ?: false
    )
