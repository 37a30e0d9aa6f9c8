package messages

/** Whether the user may write to an interlocutor, and the server's reason when not. */
data class ChatMessagesResult(
    val canWrite: Boolean,
    val rejectWriteReason: String?,
)
