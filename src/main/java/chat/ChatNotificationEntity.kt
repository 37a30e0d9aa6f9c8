/*
 * Holds one chat notification's data; id defaults to 0 when omitted.
 */
package chat

data class ChatNotificationEntity(
    val id: Int = 0,
    val title: String,
    val content: String,
    val link: String,
    val avatarUrl: String?,
    val roomId: Int,
)
