package legal

/** Kind of a chat room, as the server names it: a private chat or a house group. */
enum class RoomType {
    PRIVATE,
    GROUP
}
