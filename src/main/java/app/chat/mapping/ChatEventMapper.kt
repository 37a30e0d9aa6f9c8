/*
 * Picks the ChatEvent subclass that matches the event name in a response's data. It returns the
 * Class object, not an instance, and leaves building the event to the caller.
 */
package app.chat.mapping

import app.chat.ChatEvent
import ru.telralor.ed.domain.server_models.response.chats.ChatEventResponse

/**
 * A null data, a null event or any name outside the nine listed gives null, so callers must handle
 * that case.
 */
fun ChatEventResponse.toEventMessageClass(): Class<out ChatEvent>? =
    when (data?.event) {
        "room_created" -> {
            ChatEvent.RoomCreated::class.java
        }

        "message_created" -> {
            ChatEvent.MessageCreated::class.java
        }

        "message_status" -> {
            ChatEvent.MessageStatusUpdated::class.java
        }

        "room_messages_read_by_user" -> {
            ChatEvent.MessageRead::class.java
        }

        "room_added_member" -> {
            ChatEvent.RoomAddedMember::class.java
        }

        "user_added_to_blacklist" -> {
            ChatEvent.UserBlocked::class.java
        }

        "user_removed_from_blacklist" -> {
            ChatEvent.UserUnblocked::class.java
        }

        "client_inactivated" -> {
            // Names are matched as exact, case-sensitive strings.
            ChatEvent.ClientInactivated::class.java
        }

        "client_activated" -> {
            ChatEvent.ClientActivated::class.java
        }
        else -> null
    }
