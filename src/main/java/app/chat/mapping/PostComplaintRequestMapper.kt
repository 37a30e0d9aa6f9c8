/*
 * Builds a complaint request; any non-null comment, even an empty one, replaces the chosen
 * reason's text, and reasonType is the reason's code.
 */
package app.chat.mapping

import app.chat.MessageComplaint
import ru.telralor.ed.domain.server_models.request.chats.PostComplaintRequest

fun MessageComplaint.toComplaintRequest(): PostComplaintRequest =
    PostComplaintRequest(
        data = PostComplaintRequest.Data(
            reason = comment?.orEmpty() ?: reason.reason,
            reasonType = reason.code
        )
    )
