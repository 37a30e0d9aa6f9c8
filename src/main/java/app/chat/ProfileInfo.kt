package app.chat

/** The user's unread chat messages, summed over all rooms (GET chat/users/unread/). */
data class ProfileInfo(val count: Int)
