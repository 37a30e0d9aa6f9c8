package legal

/** Status of a chat message, as the server and the local cache name it. */
enum class MessageStatus {
    SENT,
    SCHEDULED,
    FAILED,
    BANNED,
    DELETED
}
