package app.neighbors

import api.ChatApi
import app.chat.ExitInfo
import app.chat.mapping.toComplaintReasons

/** The reasons a user may give when reporting a chat message, as the server lists them. */
class GetComplaintReasonsUseCase(private val chatApi: ChatApi) {
    suspend operator fun invoke(): List<ExitInfo> = chatApi.getComplaintReasons().toComplaintReasons()
}
