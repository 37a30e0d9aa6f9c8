/*
 * Holds an ok flag plus optional chat user id and room id.
 */
package app.chat

data class ReadRoomResult(
    val chatUserId: Int?,
    val roomId: Int?,
    val ok: Boolean,
)
