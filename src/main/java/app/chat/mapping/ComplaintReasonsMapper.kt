/*
 * Turns complaint reasons into ExitInfo items; missing data gives an empty list, and missing
 * fields get the orDefault code and empty text.
 */
package app.chat.mapping

import app.chat.ExitInfo
import app.ui.util.orDefault
import ru.telralor.ed.domain.server_models.response.chats.ComplaintReasonsResponse

fun ComplaintReasonsResponse.toComplaintReasons(): List<ExitInfo> =
    data?.reasons
        ?.map { reason ->
            ExitInfo(
                code = reason.reasonType.orDefault(),
                reason = reason.reason.orEmpty()
            )
        }.orEmpty()
