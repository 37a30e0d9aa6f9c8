package data.store

import app.chat.Message
import app.chat.MessageStatusUpdate
import java.util.UUID
import model.PollDate

/** The chat messages kept on the device (the ChatMessages table). */
interface LocalDataSource {
    suspend fun clearAll()

    suspend fun insertMessages(messages: List<Message>)

    /** The creation time of the oldest stored message of one room, or null when none is stored. */
    suspend fun getLastDate(room: Int): PollDate?

    suspend fun countMessages(room: Int): Int

    /**
     * Applies the list to the given room rather than to each message's own room.
     */
    suspend fun updateMessages(room: Int, messages: List<Message>)

    suspend fun insertMessage(message: Message)

    suspend fun updateMessage(message: Message)

    /**
     * Looks up by the local UUID, not by a server id.
     */
    suspend fun getMessageByLocalId(localId: UUID): Message?

    suspend fun updateStatus(update: MessageStatusUpdate)

    suspend fun deleteMessage(message: Message)
}
