/*
 * Adapts ChatApi to RemoteDataSource: each method makes one API call and maps the response with
 * the app.chat.mapping extensions. Times go out as ISO offset date-time strings. getRooms also
 * resolves each room's address through profileRepository.
 */
package app.chat2

import api.ChatApi
import app.chat.DeleteRoomResult
import app.chat.ExitInfo
import app.chat.Message
import app.chat.MessageComplaint
import app.chat.MessagePostResult
import app.chat.ProfileInfo
import app.chat.ReadRoomResult
import app.chat.RoomItem
import app.chat.mapping.mapRooms
import app.chat.mapping.toBlockedState
import app.chat.mapping.toComplaintReasons
import app.chat.mapping.toComplaintRequest
import app.chat.mapping.toDeleteRoomResult
import app.chat.mapping.toMessageRequest
import app.chat.mapping.toMessages
import app.chat.mapping.toPostedMessage
import app.chat.mapping.toReadRoomResult
import data.store.RemoteDataSource
import messages.ChatMessagesResult
import model.PollDate
import org.threeten.bp.format.DateTimeFormatter
import profile.ProfileRepository
import ru.telralor.ed.domain.server_models.request.ReadRoomRequest

/** The chat routes of ChatApi, mapped to the app's chat types. Room addresses come from the stored profile. */
class ChatRepositoryImpl(
    private val api: ChatApi,
    private val profileRepository: ProfileRepository,
) : RemoteDataSource {

    /**
     * A missing data block or count reports zero unread.
     */
    override suspend fun getProfile(): ProfileInfo = ProfileInfo(api.getUnreadCount().data?.count ?: 0)

    override suspend fun getRooms(): Pair<Int, List<RoomItem>> {
        val response = api.getRooms()
        // A room's unom, when present, is resolved to an address through the profile repository; a
        // null unom stays null.
        val rooms = response.mapRooms { unom -> unom?.let { profileRepository.getAddress(it) } }
        // The chat user id falls back to 0 when the response has no data.
        return (response.data?.chatUserId ?: 0) to rooms
    }

    /**
     * The read time is sent as an ISO offset date-time string inside the request's Data wrapper.
     */
    override suspend fun readRoom(room: Int, time: PollDate): ReadRoomResult =
        api.markRoomRead(room, ReadRoomRequest(ReadRoomRequest.Data(time.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)))).toReadRoomResult()

    override suspend fun getExitInfo(): List<ExitInfo> = api.getComplaintReasons().toComplaintReasons()

    override suspend fun deleteRoom(room: Int, time: PollDate): DeleteRoomResult =
        api.deleteRoom(room, time.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)).toDeleteRoomResult()

    /**
     * Calls the blocked-user check for this token and room and maps its answer to a
     * ChatMessagesResult.
     */
    override suspend fun loadMessages(token: String, room: Int): ChatMessagesResult =
        api.checkUserBlocked(token, room).toBlockedState()

    /**
     * checkNotNull throws IllegalStateException before any request when the message has no roomId.
     */
    override suspend fun sendMessage(message: Message): MessagePostResult =
        api.postMessage(checkNotNull(message.roomId), message.toMessageRequest()).toPostedMessage()

    override suspend fun getMessages(room: Int, limit: Int, before: PollDate): List<Message> =
        api.getMessages(room, before.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), limit).toMessages(room)

    override suspend fun deleteMessage(message: Message) {
        // A message without messageId throws here, and nothing is sent.
        api.deleteMessage(checkNotNull(message.messageId))
    }

    override suspend fun complain(complaint: MessageComplaint) {
        api.postComplaint(complaint.messageId, complaint.toComplaintRequest())
    }
}
