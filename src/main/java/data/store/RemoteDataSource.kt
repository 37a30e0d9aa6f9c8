package data.store

import app.chat.DeleteRoomResult
import app.chat.ExitInfo
import app.chat.Message
import app.chat.MessageComplaint
import app.chat.MessagePostResult
import app.chat.ProfileInfo
import app.chat.ReadRoomResult
import app.chat.RoomItem
import messages.ChatMessagesResult
import model.PollDate

/** The chat server's routes (ChatApi) in the app's own types. */
interface RemoteDataSource {
    suspend fun getProfile(): ProfileInfo

    /**
     * Result pairs the user's chat id with the list of rooms.
     */
    suspend fun getRooms(): Pair<Int, List<RoomItem>>

    suspend fun readRoom(room: Int, time: PollDate): ReadRoomResult

    suspend fun getExitInfo(): List<ExitInfo>

    suspend fun deleteRoom(room: Int, time: PollDate): DeleteRoomResult

    /**
     * Whether the user with this guid may be written to at this unom.
     */
    suspend fun loadMessages(token: String, room: Int): ChatMessagesResult

    suspend fun sendMessage(message: Message): MessagePostResult

    /**
     * limit and before together select which messages in the room to fetch.
     */
    suspend fun getMessages(room: Int, limit: Int, before: PollDate): List<Message>

    suspend fun deleteMessage(message: Message)

    suspend fun complain(complaint: MessageComplaint)
}
