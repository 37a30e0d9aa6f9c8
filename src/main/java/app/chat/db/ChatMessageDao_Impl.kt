/*
 * Implements ChatMessageDao over the ChatNotifications table with hand-written SQL passed to the
 * shared write and read helpers, which run off the main thread; each write runs in a transaction.
 * Every row a read returns is turned into an entity by toEntity.
 */
package app.chat.db

import android.database.Cursor
import androidx.room.RoomDatabase
import chat.ChatNotificationEntity

class ChatMessageDao_Impl(private val database: RoomDatabase) : ChatMessageDao {

    override suspend fun insert(notification: ChatNotificationEntity) = with(notification) {
        database.write(
            "INSERT INTO `ChatNotifications` (`title`,`content`,`link`,`avatarUrl`,`roomId`) VALUES (?,?,?,?,?)" to
                arrayOf(title, content, link, avatarUrl, roomId)
        )
    }

    /** The notifications kept for one room (ChatNotificationManager's history), oldest first. */
    override suspend fun loadPage(lastNotificationId: Int): List<ChatNotificationEntity> =
        database.read("SELECT * FROM ChatNotifications WHERE roomId = ? ORDER BY id", arrayOf(lastNotificationId)) { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.toEntity() else null }.toList()
        }

    /**
     * Removes every row whose roomId equals the argument, in one write; the id column is not
     * consulted.
     */
    override suspend fun deleteById(chatId: Int) =
        database.write("DELETE FROM ChatNotifications WHERE roomId = ?" to arrayOf(chatId))

    /**
     * Looks up each column by name and throws if one is absent; only avatarUrl tolerates SQL NULL,
     * through stringOrNull.
     */
    private fun Cursor.toEntity() = ChatNotificationEntity(
        id = getInt(getColumnIndexOrThrow("id")),
        title = getString(getColumnIndexOrThrow("title")),
        content = getString(getColumnIndexOrThrow("content")),
        link = getString(getColumnIndexOrThrow("link")),
        avatarUrl = stringOrNull("avatarUrl"),
        roomId = getInt(getColumnIndexOrThrow("roomId")),
    )

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
