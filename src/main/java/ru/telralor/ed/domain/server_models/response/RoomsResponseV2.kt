package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import model.PollDate
import legal.RoomType
import ru.telralor.ed.domain.server_models.response.common.RoomAddress

data class RoomsResponseV2(
	@SerializedName("data") val data: Data?
) {
	/**
	 * chatUserId is the current user's own chat id, while interlocutors and room members carry
	 * their own chatUserId values.
	 */
	data class Data(
		@SerializedName("chatUserId") val chatUserId: Int?,
		@SerializedName("unomRooms") val unomRooms: List<UnomRoom>?
	) {
		/**
		 * Rooms arrive grouped by unom, and each group holds that unom's userRooms.
		 */
		data class UnomRoom(
			@SerializedName("unom") val unom: Int?,
			@SerializedName("userRooms") val userRooms: List<UserRoom>?
		) {
			data class UserRoom(
				@SerializedName("areYouBlacklisted") val areYouBlacklisted: Boolean?,
				@SerializedName("interlocutors") val interlocutors: List<Interlocutor>?,
				@SerializedName("lastMessage") val lastMessage: LastMessage?,
				@SerializedName("roomInfo") val roomInfo: RoomInfo?,
				@SerializedName("unreadMessagesNumber") val unreadMessagesNumber: Int?
			) {
				data class Interlocutor(
					@SerializedName("addresses") val addresses: List<RoomAddress>?,
					@SerializedName("avatarLink") val avatarLink: String?,
					@SerializedName("blockedAt") val blockedAt: String?,
					@SerializedName("chatUserId") val chatUserId: Int?,
					@SerializedName("disableMessages") val disableMessages: Boolean?,
					@SerializedName("guid") val guid: String?,
					@SerializedName("isBlacklisted") val isBlacklisted: Boolean?,
					@SerializedName("name") val name: String?,
					@SerializedName("nickName") val nickName: String?,
					@SerializedName("deletedAt") val deletedAt: String?
				)
				data class LastMessage(
					@SerializedName("chatSenderId") val chatSenderId: Int?,
					@SerializedName("content") val content: String?,
					@SerializedName("createdAt") val createdAt: PollDate?,
					@SerializedName("messageId") val messageId: Int?
				)
				/**
				 * RoomInfo carries its own unom as well as the enclosing group's.
				 */
				data class RoomInfo(
					@SerializedName("roomId") val roomId: Int?,
					@SerializedName("roomMembers") val roomMembers: List<RoomMember>?,
					@SerializedName("type") val type: RoomType?,
					@SerializedName("unom") val unom: Int?
				) {
					data class RoomMember(
						@SerializedName("chatUserId") val chatUserId: Int?,
						@SerializedName("deleted") val deleted: Boolean?,
						@SerializedName("messageReadTime") val messageReadTime: String?
					)
				}
			}
		}
	}
}
