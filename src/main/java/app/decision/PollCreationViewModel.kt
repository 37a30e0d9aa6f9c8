/*
 * Holds the decision-protocol file list for a poll being created and mirrors each change into the
 * poll kept by PollCreationProvider. Every change recomputes submitEnabled, which is true only
 * when the list has files. Values are set synchronously, so the setters must be called on the main
 * thread.
 */
package app.decision

import androidx.lifecycle.MutableLiveData
import model.BaseViewModel
import navigation.NavigationAction
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import ru.telralor.ed.domain.server_models.request.UploadFile
import ui.receiptvoting.ReceiptVotingFormsFragment

class PollCreationViewModel(
    private val pollCreationProvider: PollCreationProvider
) : BaseViewModel() {

    val pollLiveData = MutableLiveData<NewPollDto>()
    /**
     * Seeded from the provider, so a new instance starts with files already stored in the poll.
     */
    private val files = MutableLiveData<List<UploadFile>>(pollCreationProvider.poll?.decisionProtocol)
    val filesLiveData: MutableLiveData<List<UploadFile>> get() = files
    val submitEnabled = MutableLiveData<Boolean>()

    init {
        updateSubmitState()
    }

    fun onOpenPicker() =
        navigate(NavigationAction.NavigateAction(ReceiptVotingFormsFragment.create()))

    fun refreshPoll() {
        pollLiveData.value = pollCreationProvider.poll
    }

    fun setFiles(newFiles: List<UploadFile>) {
        files.value = newFiles
        // With no poll in the provider, nothing is stored and only the local list changes.
        pollCreationProvider.poll = pollCreationProvider.poll?.copy(decisionProtocol = files.value)
        updateSubmitState()
    }

    fun clearFiles() {
        // Clears a copy, so a null list stays null and the previous list object is left
        // unmodified.
        files.value = files.value?.toMutableList()?.apply { clear() }
        pollCreationProvider.poll = pollCreationProvider.poll?.copy(decisionProtocol = files.value)
        updateSubmitState()
    }

    private fun updateSubmitState() {
        submitEnabled.value = files.value?.isNotEmpty()
    }
}
