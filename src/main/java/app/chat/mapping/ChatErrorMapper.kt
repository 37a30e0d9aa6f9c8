/*
 * Turns a chat error response into a ChatEvent by errorName; any other or null name gives null.
 */
package app.chat.mapping

import app.chat.ChatEvent
import ru.telralor.ed.domain.server_models.response.chats.ChatErrorResponse

fun ChatErrorResponse.toChatError(): ChatEvent? =
    when (errorName) {
        "you_are_blacklisted" -> {
            ChatEvent.Blacklisted
        }

        "recipient_messages_disable" -> {
            ChatEvent.Placeholder
        }

        else -> null
    }
