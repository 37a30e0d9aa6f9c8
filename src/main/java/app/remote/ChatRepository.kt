/*
 * Exposes chat operations to the app. Blacklist changes and room creation go to ChatApi. Message,
 * room, profile and complaint operations go to RemoteDataSource. Each method returns what its
 * delegate returns, so the data source call it makes, not the method name, tells what it does.
 */
package app.remote

import api.ChatApi
import app.chat.DeleteRoomResult
import app.chat.ExitInfo
import app.chat.Message
import app.chat.MessageComplaint
import app.chat.MessagePostResult
import app.chat.ProfileInfo
import app.chat.ReadRoomResult
import app.chat.RoomItem
import data.store.RemoteDataSource
import data.store.SessionStore
import date.DateTime
import app.ui.util.DateTimeUtils
import model.PollDate
import messages.ChatMessagesResult
import ru.telralor.ed.domain.server_models.request.AddToBlacklistRequest
import ru.telralor.ed.domain.server_models.request.CreateRoomRequest
import ru.telralor.ed.domain.server_models.response.AddToBlacklistResponse
import ru.telralor.ed.domain.server_models.response.CreateRoomResponse
import ru.telralor.ed.domain.server_models.response.DeleteFromBlacklistResponse

class ChatRepository(
    private val apiChat: ChatApi,
    private val dataSource: RemoteDataSource,
    private val eventsDataSource: SessionStore
) {
    suspend fun addToBlacklist(request: AddToBlacklistRequest): AddToBlacklistResponse =
        apiChat.addToBlacklist(request)

    /**
     * The access token is passed in by the caller and handed to the data source's message load for
     * that chat id.
     */
    suspend fun getChatStatus(accessToken: String, chatId: Int): ChatMessagesResult =
        dataSource.loadMessages(accessToken, chatId)
    suspend fun createRoom(request: CreateRoomRequest): CreateRoomResponse =
        apiChat.createRoom(request)

    suspend fun removeFromBlacklist(roomPartnerId: String): DeleteFromBlacklistResponse =
        apiChat.deleteFromBlacklist(roomPartnerId)

    suspend fun sendMessage(message: Message) {
        // Calls the data source's deleteMessage with the given message and returns nothing.
        dataSource.deleteMessage(message)
    }

    suspend fun getChatMessages(
        id: Int,
        updatedAt: DateTime
    ): DeleteRoomResult {
        // Calls the data source's deleteRoom for the room id and date and returns its
        // DeleteRoomResult.
        return dataSource.deleteRoom(id, updatedAt)
    }

    suspend fun getChats(): List<ExitInfo> {
        return dataSource.getExitInfo()
    }

    suspend fun getMessagesPage(
        id: Int,
        updatedAt: PollDate,
        take: Int
    ): List<Message> {
        // The data source takes the page size before the date, so the arguments are reordered
        // here.
        return dataSource.getMessages(id, take, updatedAt)
    }

    suspend fun getChatsCount(): Pair<Int, List<RoomItem>> {
        // Passes through the data source's rooms result, an Int paired with the list of RoomItem.
        return dataSource.getRooms()
    }

    /**
     * The unread message count over all rooms.
     */
    suspend fun getSettings(): ProfileInfo {
        // Returns the ProfileInfo loaded by the data source.
        return dataSource.getProfile()
    }

    /**
     * Unlike getChatMessages, the date may be null here; null marks the room read as of now.
     */
    suspend fun getChatDetail(
        id: Int,
        updatedAt: DateTime?
    ): ReadRoomResult {
        return dataSource.readRoom(id, updatedAt ?: DateTimeUtils.nowTrueZonedDateTime())
    }

    suspend fun markRead(complaint: MessageComplaint) {
        // Sends the complaint through the data source; despite the return keyword, the result is
        // Unit.
        return dataSource.complain(complaint)
    }

    suspend fun postMessage(message: Message): MessagePostResult {
        // This is the method that actually sends a message and returns the data source's post
        // result.
        return dataSource.sendMessage(message)
    }
}
