/*
 * Builds the send request from a Message; only its content is sent.
 */
package app.chat.mapping

import app.chat.Message
import ru.telralor.ed.domain.server_models.request.chats.MessageRequest

fun Message.toMessageRequest(): MessageRequest =
    MessageRequest(
        data = MessageRequest.Data(
            content = content
        )
    )
