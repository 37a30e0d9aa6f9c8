/*
 * Pairs a possibly null room id with a success flag.
 */
package app.chat

data class DeleteRoomResult(
	val roomId: Int?,
	val ok: Boolean
)
