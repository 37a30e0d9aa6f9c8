/*
 * Models the JSON response listing a user's chat rooms, which Gson fills through the
 * @SerializedName keys. Data nests from the top-level data wrapper to rooms grouped by unom, and
 * then to each room's interlocutor, last message and room info with its members. Every property is
 * nullable, so any key missing from the JSON leaves a null that callers must check before use. The
 * types hold no logic and need no call order.
 */
package ru.telralor.ed.domain.server_models.response.chats

import com.google.gson.annotations.SerializedName

import model.PollDate

import legal.RoomType

import ru.telralor.ed.domain.server_models.response.common.RoomAddress

/**
 * Чаты пользователя
 */
data class RoomsResponseV1(
    @SerializedName("data")
    val data: Data?
) {

    /**
     * Pairs one chatUserId at this level with the grouped room lists; the same key also appears in
     * Interlocutor and RoomMember, each mapped by its own enclosing type.
     */
    data class Data(
        @SerializedName("chatUserId")
        val chatUserId: Int?,
        @SerializedName("unomRooms")
        val unomRooms: List<UnomRoom>?
    ) {

        /**
         * Groups rooms under one unom value; RoomInfo carries its own unom too, so the number can
         * be read at either level.
         */
        data class UnomRoom(
            @SerializedName("unom")
            val unom: Int?,
            @SerializedName("userRooms")
            val userRooms: List<UserRoom>?
        ) {

            /**
             * A missing unreadMessagesNumber key gives null rather than zero, so a count must be
             * defaulted before arithmetic or display.
             */
            data class UserRoom(
                @SerializedName("areYouBlacklisted")
                val areYouBlacklisted: Boolean?,
                @SerializedName("interlocutor")
                val interlocutor: Interlocutor?,
                @SerializedName("lastMessage")
                val lastMessage: LastMessage?,
                @SerializedName("roomInfo")
                val roomInfo: RoomInfo?,
                @SerializedName("unreadMessagesNumber")
                val unreadMessagesNumber: Int?
            ) {

                /**
                 * blockedAt and deletedAt stay raw strings, unlike LastMessage.createdAt, so any
                 * date handling for them happens wherever they are read.
                 */
                data class Interlocutor(
                    @SerializedName("addresses")
                    val addresses: List<RoomAddress>?,
                    @SerializedName("avatarLink")
                    val avatarLink: String?,
                    @SerializedName("blockedAt")
                    val blockedAt: String?,
                    @SerializedName("chatUserId")
                    val chatUserId: Int?,
                    @SerializedName("disableMessages")
                    val disableMessages: Boolean?,
                    @SerializedName("guid")
                    val guid: String?,
                    @SerializedName("isBlacklisted")
                    val isBlacklisted: Boolean?,
                    @SerializedName("name")
                    val name: String?,
                    @SerializedName("nickName")
                    val nickName: String?,
                    @SerializedName("deletedAt")
                    val deletedAt: String?
                )

                /**
                 * createdAt is read as PollDate, so parsing it depends on how the Gson instance
                 * handles that type.
                 */
                data class LastMessage(
                    @SerializedName("chatSenderId")
                    val chatSenderId: Int?,
                    @SerializedName("content")
                    val content: String?,
                    @SerializedName("createdAt")
                    val createdAt: PollDate?,
                    @SerializedName("messageId")
                    val messageId: Int?
                )

                /**
                 * roomId and unom identify the room, and roomMembers lists its participants.
                 */
                data class RoomInfo(
                    @SerializedName("roomId")
                    val roomId: Int?,
                    @SerializedName("roomMembers")
                    val roomMembers: List<RoomMember>?,
                    @SerializedName("type")
                    val type: RoomType?,
                    @SerializedName("unom")
                    val unom: Int?
                ) {

                    // deleted is nullable, so an absent flag reads as null rather than false, and
                    // messageReadTime stays an unparsed string.
                    data class RoomMember(
                        @SerializedName("chatUserId")
                        val chatUserId: Int?,
                        @SerializedName("deleted")
                        val deleted: Boolean?,
                        @SerializedName("messageReadTime")
                        val messageReadTime: String?
                    )
                }
            }
        }
    }
}
