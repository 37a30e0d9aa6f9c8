/*
 * Checks that toDeleteRoomResult carries the number from data through (null when data is absent)
 * and reads a missing data object or null flag as false.
 */
package app.chat.mapping

import app.chat.DeleteRoomResult
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.telralor.ed.domain.server_models.response.DeleteRoomResponse

class DeleteRoomMapperTest {

    @Test
    fun missingDataReadsAsNotDeleted() {
        assertEquals(DeleteRoomResult(null, false), DeleteRoomResponse(null).toDeleteRoomResult())
        assertEquals(DeleteRoomResult(7, false), DeleteRoomResponse(DeleteRoomResponse.Data(7, null)).toDeleteRoomResult())
        assertEquals(DeleteRoomResult(7, true), DeleteRoomResponse(DeleteRoomResponse.Data(7, true)).toDeleteRoomResult())
    }
}
