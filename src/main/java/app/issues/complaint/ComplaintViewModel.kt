/*
 * Sends a complaint about one chat message, with its reason and a comment, then emits a one-shot
 * event the UI can react to.
 */
package app.issues.complaint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.chat.ExitInfo
import app.chat.Message
import app.chat.MessageComplaint

import app.neighbors.ComplaintSender

import model.BaseViewModel
import model.UnitEvent

class ComplaintViewModel(
    val selectedMessage: Message,
    val reason: ExitInfo,
    private val sendMessageComplaint: ComplaintSender
) : BaseViewModel() {
    private val mutableSent = MutableLiveData<UnitEvent>()
    val sent: LiveData<UnitEvent> = mutableSent

    fun sendComplaint(comment: String) {
        launchWithLoading {
            // A message without an id is reported with id 0.
            val messageId = selectedMessage.messageId ?: 0L
            sendMessageComplaint.send(MessageComplaint(reason, messageId, comment))
            // Posted only after send returns, so if send throws, no event is emitted.
            mutableSent.postValue(UnitEvent())
        }
    }
}
