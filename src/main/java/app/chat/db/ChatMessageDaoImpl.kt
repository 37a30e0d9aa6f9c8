/*
 * Stores chat messages in the ChatMessages table with hand-written SQL through the database's read
 * and write helpers. Each message is flattened into an argument array in the INSERT column order
 * and rebuilt from a cursor by column name, with dates kept as epoch milliseconds. The paging
 * source reads a room newest first by offset and invalidates itself when the table changes.
 */
package app.chat.db

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import cache.memo.ChatMessage
import java.util.UUID
import legal.MessageStatus
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** ChatDao over the ChatMessages table; dates are stored as epoch milliseconds. */
class ChatMessageDaoImpl(private val database: RoomDatabase) : ChatDao {

    /**
     * The id is matched against roomId. The result is the oldest createdAt among rows that have a
     * server id, or null when there are none.
     */
    override suspend fun getLastSyncTime(profileId: Int): Long? =
        database.read("SELECT MIN(createdAt) FROM ChatMessages WHERE roomId = ? AND serverId IS NOT NULL", arrayOf(profileId)) {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }

    /**
     * One INSERT OR REPLACE per message, all handed to write together.
     */
    override suspend fun saveMessages(messages: List<ChatMessage>) =
        database.write(*messages.map { INSERT to it.toArgs() }.toTypedArray())

    /** Only the sent messages; queued and failed ones stay for SendMessageWorker. */
    override suspend fun clearMessages() =
        database.write("DELETE FROM ChatMessages WHERE status = ?" to arrayOf(MessageStatus.SENT.name))

    /** A room's messages still waiting to be sent (ChatGroupViewModel's scheduled count). */
    override suspend fun countUnread(profileId: Int): Int =
        database.read("SELECT COUNT(*) FROM ChatMessages WHERE roomId = ? AND status = ?",
            arrayOf(profileId, MessageStatus.SCHEDULED.name)) { if (it.moveToFirst()) it.getInt(0) else 0 }

    /**
     * Insert and update run the same INSERT OR REPLACE statement.
     */
    override suspend fun insertMessage(message: ChatMessage) = database.write(INSERT to message.toArgs())

    override suspend fun updateMessage(message: ChatMessage) = database.write(INSERT to message.toArgs())

    /**
     * Throws NoSuchElementException when no row has that local id.
     */
    override suspend fun getMessageById(localId: String): ChatMessage =
        database.read("SELECT * FROM ChatMessages WHERE localId = ?", arrayOf(localId)) {
            if (it.moveToFirst()) it.toMessage() else throw NoSuchElementException("No message $localId")
        }

    /**
     * localId is matched as a string, the same form toArgs writes.
     */
    override suspend fun deleteMessage(message: ChatMessage) =
        database.write("DELETE FROM ChatMessages WHERE localId = ?" to arrayOf(message.localId.toString()))

    /**
     * COALESCE keeps the stored content when content is null. Rows with a null serverId never
     * match, so queued messages are untouched.
     */
    override suspend fun updateStatus(messageId: Long, status: MessageStatus, content: String?) =
        database.write("UPDATE ChatMessages SET status = ?, content = COALESCE(?, content) WHERE serverId = ?" to
            arrayOf(status.name, content, messageId))

    override fun messagesPagingSource(roomId: Int): PagingSource<Int, ChatMessage> = MessagesPagingSource(roomId)

    /** Newest first, pages by offset; invalidated whenever the table changes. */
    private inner class MessagesPagingSource(private val roomId: Int) : PagingSource<Int, ChatMessage>() {
        private val observer = object : InvalidationTracker.Observer("ChatMessages") {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        init {
            // The tracker holds the observer weakly, so it does not keep a discarded source alive.
            database.invalidationTracker.addWeakObserver(observer)
        }

        override fun getRefreshKey(state: PagingState<Int, ChatMessage>): Int? =
            state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatMessage> {
            // The first load has no key and starts at offset 0.
            val offset = params.key ?: 0
            val rows = database.read(
                "SELECT * FROM ChatMessages WHERE roomId = ? ORDER BY createdAt DESC LIMIT ? OFFSET ?",
                arrayOf(roomId, params.loadSize, offset)
            ) { cursor -> generateSequence { if (cursor.moveToNext()) cursor.toMessage() else null }.toList() }
            return LoadResult.Page(
                data = rows,
                prevKey = if (offset == 0) null else maxOf(0, offset - params.loadSize),
                nextKey = if (rows.size < params.loadSize) null else offset + rows.size
            )
        }
    }

    /**
     * The order must match the INSERT column list; null dates are stored as null.
     */
    private fun ChatMessage.toArgs(): Array<Any?> = arrayOf(
        localId.toString(), messageId, roomId, senderId, content, complaintsCount, status.name,
        sendingErrorMessage, createdAt?.toMillis(), deletedAt?.toMillis(), blockedAt?.toMillis()
    )

    /**
     * Columns are read by name. localId must parse as a UUID and status must be a MessageStatus
     * name, or valueOf throws.
     */
    private fun Cursor.toMessage() = ChatMessage(
        localId = UUID.fromString(getString(getColumnIndexOrThrow("localId"))),
        messageId = longOrNull("serverId"),
        roomId = longOrNull("roomId")?.toInt(),
        senderId = getInt(getColumnIndexOrThrow("senderId")),
        content = getString(getColumnIndexOrThrow("content")),
        complaintsCount = getLong(getColumnIndexOrThrow("complaintsCount")),
        status = MessageStatus.valueOf(getString(getColumnIndexOrThrow("status"))),
        sendingErrorMessage = stringOrNull("sendingErrorMessage"),
        createdAt = longOrNull("createdAt")?.toDate(),
        deletedAt = longOrNull("deletedAt")?.toDate(),
        blockedAt = longOrNull("blockedAt")?.toDate(),
    )

    private fun ZonedDateTime.toMillis() = toInstant().toEpochMilli()

    /**
     * Stored milliseconds come back in the device's default time zone.
     */
    private fun Long.toDate() = ZonedDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())

    companion object {
        private const val INSERT =
            "INSERT OR REPLACE INTO `ChatMessages` (`localId`,`serverId`,`roomId`,`senderId`,`content`,`complaintsCount`,`status`,`sendingErrorMessage`,`createdAt`,`deletedAt`,`blockedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
