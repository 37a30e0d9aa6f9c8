/*
 * Retrofit service for person-to-person chat. It checks whether a user is blocked, counts unread
 * messages, lists, creates and deletes rooms, pages and posts messages, marks rooms read, deletes
 * messages, manages a blacklist and files complaints. Room ids are Int, while message ids are
 * Long. Calls that declare no return type give no body, so for them only the absence of an
 * exception signals success.
 */
package api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.telralor.ed.domain.server_models.request.AddToBlacklistRequest
import ru.telralor.ed.domain.server_models.request.CreateRoomRequest
import ru.telralor.ed.domain.server_models.request.ReadRoomRequest
import ru.telralor.ed.domain.server_models.request.chats.MessageRequest
import ru.telralor.ed.domain.server_models.request.chats.PostComplaintRequest
import ru.telralor.ed.domain.server_models.response.AddToBlacklistResponse
import ru.telralor.ed.domain.server_models.response.CreateRoomResponse
import ru.telralor.ed.domain.server_models.response.DeleteFromBlacklistResponse
import ru.telralor.ed.domain.server_models.response.DeleteRoomResponse
import ru.telralor.ed.domain.server_models.response.MessagesResponse
import ru.telralor.ed.domain.server_models.response.ReadRoomResponse
import ru.telralor.ed.domain.server_models.response.RoomsResponseV2
import ru.telralor.ed.domain.server_models.response.UnreadMessageCountResponse
import ru.telralor.ed.domain.server_models.response.chats.CheckUserBlockedResponse
import ru.telralor.ed.domain.server_models.response.chats.ComplaintReasonsResponse
import ru.telralor.ed.domain.server_models.response.chats.MessagePostResponse

interface ChatApi {

    /**
     * Both guid and unom are required non-null query values, so a block check always names a user
     * together with a unom.
     */
    @GET("chat/users/check/")
    suspend fun checkUserBlocked(
        @Query("guid") guid: String,
        @Query("unom") unom: Int
    ): CheckUserBlockedResponse

    @GET("chat/users/unread/")
    suspend fun getUnreadCount(): UnreadMessageCountResponse

    @GET("chat/v2/users/rooms/person/")
    suspend fun getRooms(): RoomsResponseV2

    @POST("chat/users/blacklist/person/")
    suspend fun addToBlacklist(@Body request: AddToBlacklistRequest): AddToBlacklistResponse

    /**
     * The room is named in the path, and deletedAt travels as a query string in a caller-chosen
     * format.
     */
    @DELETE("chat/rooms/{roomId}/person/")
    suspend fun deleteRoom(
        @Path("roomId") roomId: Int,
        @Query("deletedAt") deletedAt: String
    ): DeleteRoomResponse

    /**
     * Removal names the blacklisted user in a query string on DELETE, whereas adding to the
     * blacklist sends a JSON body on POST.
     */
    @DELETE("chat/users/blacklist/person/")
    suspend fun deleteFromBlacklist(
        @Query("blacklistUser") blacklistUser: String
    ): DeleteFromBlacklistResponse

    @GET("chat/complaints/reasons/")
    suspend fun getComplaintReasons(): ComplaintReasonsResponse

    @POST("chat/rooms/person/")
    suspend fun createRoom(@Body request: CreateRoomRequest): CreateRoomResponse

    /**
     * The complaint is tied to one message through its Long id in the path. The reason details go
     * in the JSON body.
     */
    @POST("chat/complaints/{messageId}/")
    suspend fun postComplaint(
        @Path("messageId") messageId: Long,
        @Body postComplaintRequest: PostComplaintRequest
    )

    @DELETE("chat/messages/{messageId}/")
    suspend fun deleteMessage(@Path("messageId") messageId: Long)

    /**
     * Marks the room's messages read using the ReadRoomRequest body. The overall unread total is
     * fetched separately through getUnreadCount.
     */
    @POST("chat/rooms/{roomId}/messages/read/person/")
    suspend fun markRoomRead(
        @Path("roomId") roomId: Int,
        @Body request: ReadRoomRequest
    ): ReadRoomResponse

    @POST("chat/rooms/{roomId}/messages/person/")
    suspend fun postMessage(
        @Path("roomId") roomId: Int,
        @Body message: MessageRequest
    ): MessagePostResponse

    /**
     * Pages through history: before bounds the page and limit caps how many messages are
     * requested. For example, limit 20 asks for at most 20 messages before the given value.
     */
    @GET("chat/rooms/{roomId}/messages/person/")
    suspend fun getMessages(
        @Path("roomId") roomId: Int,
        @Query("before") before: String,
        @Query("limit") limit: Int
    ): MessagesResponse

}
