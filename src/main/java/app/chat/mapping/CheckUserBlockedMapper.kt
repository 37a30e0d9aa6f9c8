/*
 * Converts a blocked-check response; missing data means canWrite is false and rejectWriteReason is
 * null.
 */
package app.chat.mapping

import messages.ChatMessagesResult
import ru.telralor.ed.domain.server_models.response.chats.CheckUserBlockedResponse

fun CheckUserBlockedResponse.toBlockedState(): ChatMessagesResult =
    ChatMessagesResult(
        canWrite = data?.canWrite ?: false,
        rejectWriteReason = data?.rejectWriteReason
    )
