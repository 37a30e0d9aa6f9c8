package app.neighbors

import api.ChatApi
import app.chat.MessageComplaint
import app.chat.mapping.toComplaintRequest

/** Reports a chat message; a non-2xx reply throws HttpException to the caller. */
class ComplaintSender(private val chatApi: ChatApi) {
    suspend fun send(complaint: MessageComplaint) {
        chatApi.postComplaint(complaint.messageId, complaint.toComplaintRequest())
    }

    suspend operator fun invoke(complaint: MessageComplaint) = send(complaint)
}
