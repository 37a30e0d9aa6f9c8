/*
 * Loads complaint reasons and sends a complaint about the one message given at construction,
 * running each request inside launchIo. Results reach the fragment through LiveData: the reason
 * list, and a one-shot UnitEvent after a send. The last reason passed to sendComplaint is
 * remembered so retrySend can repeat it.
 */
package complaints

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.ExitInfo as Complaint
import app.chat.Message
import app.chat.MessageComplaint
import app.neighbors.ComplaintSender
import app.neighbors.GetComplaintReasonsUseCase
import model.BaseViewModel
import model.UnitEvent

class ComplaintsViewModel(
    private val selectedMessage: Message,
    private val getComplaintReasons: GetComplaintReasonsUseCase,
    private val sendMessageComplaint: ComplaintSender
) : BaseViewModel() {

    private val reasonsMutable = MutableLiveData<List<Complaint>>()

    val reasons = reasonsMutable as LiveData<List<Complaint>>

    private val resultMutable = MutableLiveData<UnitEvent>()

    val result = resultMutable as LiveData<UnitEvent>

    /**
     * Null until sendComplaint runs, so retrySend does nothing before the first send.
     */
    private var selectedReason: Complaint? = null

    fun loadReasons() {
        launchIo {
            val reasons = getComplaintReasons()

            // postValue lets the value be set from a background thread.
            reasonsMutable.postValue(reasons)
        }
    }

    fun sendComplaint(reason: Complaint) {
        selectedReason = reason

        // A message without an id is reported with id 0.
        val complaint = MessageComplaint(
            reason,
            selectedMessage.messageId ?: 0,
            null
        )

        launchIo {
            sendMessageComplaint(complaint)

            // The event is posted only after the send call has returned.
            resultMutable.postValue(UnitEvent())
        }
    }

    fun retrySend() {
        selectedReason?.let { sendComplaint(it) }
    }
}
