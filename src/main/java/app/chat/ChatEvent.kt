/*
 * Models chat events as one sealed hierarchy: three data-less singletons plus data classes that
 * carry payloads. Every data variant's fields are nullable and default to null, so each can be
 * built with no arguments and any absent field simply stays null. Some variants map JSON keys
 * through Gson's @SerializedName, while the rest rely on their property names matching the keys.
 */
package app.chat

import com.google.gson.annotations.SerializedName
import model.PollDate
import legal.MessageStatus

sealed class ChatEvent
{
	object Empty : ChatEvent()
	
	object Placeholder : ChatEvent()

	object Blacklisted : ChatEvent()
	
	data class ClientActivated(
		val createdAt: PollDate? = null,
		val userId: Int? = null
	) : ChatEvent()
	
	data class ClientInactivated(
		val createdAt: PollDate? = null,
		val userId: Int? = null
	) : ChatEvent()
	
	// Keys are snake_case here, so the property names differ from the JSON names.
	data class MessageCreated(
		@SerializedName("content") val content: String? = null,
		@SerializedName("created_at") val createdAt: PollDate? = null,
		@SerializedName("created_by") val createdBy: Int? = null,
		@SerializedName("message_id") val messageId: Long? = null,
		@SerializedName("room_id") val roomId: Int? = null
	) : ChatEvent()
	
	data class EventError(
		val errors: List<Any>? = null
	) : ChatEvent()
	
	// Only created_at is snake_case; readAt, roomId and userId are read from camelCase keys.
	data class MessageRead(
		@SerializedName("created_at") val createdAt: PollDate? = null,
		@SerializedName("readAt") val readAt: PollDate? = null,
		@SerializedName("roomId") val roomId: Int? = null,
		@SerializedName("userId") val userId: Int? = null
	) : ChatEvent()
	
	// The properties newContent and newStatus are filled from the plain keys "content" and
	// "status".
	data class MessageStatusUpdated(
		@SerializedName("content") val newContent: String? = null,
		@SerializedName("created_at") val createdAt: PollDate? = null,
		@SerializedName("message_id") val messageId: Long? = null,
		@SerializedName("room_id") val roomId: Int? = null,
		@SerializedName("status") val newStatus: MessageStatus? = null
	) : ChatEvent()
	
	// This user id is a String from "added_user_id", while other variants hold user ids as Int.
	data class RoomAddedMember(
		@SerializedName("room_id") val roomId: Int? = null,
		@SerializedName("added_user_id") val addedUserGuid: String? = null
	) : ChatEvent()
	
	// Without annotations the JSON keys must match these property names, and createdAt stays a raw
	// String rather than a PollDate.
	data class RoomCreated(
		val createdAt: String? = null,
		val createdBy: Int? = null,
		val memberIds: List<Int>? = null,
		val roomId: Int? = null
	) : ChatEvent()
	
	data class UserBlocked(
		val blacklistUser: Int? = null,
		val createdAt: String? = null,
		val sender: Int? = null
	) : ChatEvent()
	
	data class UserUnblocked(
		val createdAt: String? = null,
		val removedUser: Int? = null,
		val sender: Int? = null
	) : ChatEvent()
}
