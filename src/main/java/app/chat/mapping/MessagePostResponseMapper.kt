/*
 * Converts a posted-message response into MessagePostResult, filling missing fields with defaults;
 * a missing createdAt becomes the current local time, not a server time.
 */
package app.chat.mapping

import app.chat.MessagePostResult
import app.ui.util.nowTrueLocalDateTime
import app.ui.util.orDefault
import ru.telralor.ed.domain.server_models.response.chats.MessagePostResponse

fun MessagePostResponse.toPostedMessage(): MessagePostResult =
    MessagePostResult(
        messageId = data?.messageId.orDefault().toLong(),
        content = data?.content.orEmpty(),
        chatSenderId = data?.chatSenderId.orDefault(),
        createdAt = data?.createdAt ?: nowTrueLocalDateTime()
    )
