/*
 * Runs the owner-message step of poll creation. When constructed, it takes the poll DTO from
 * PollCreationProvider and asks the server to turn it into owner-message HTML for the fragment.
 * createPoll builds a request, uploads attachments while reporting progress, then creates the
 * poll, and on success it emits a one-shot alert event. UI states from both server calls go
 * through handleOwnerState to postState.
 */
package ownermessage

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.download.PollUploader
import app.issues2.PollsUseCase
import navigation.NavigationAction
import polls.PollsFragment
import model.BaseProgressViewModel
import model.Event
import model.UiState as State
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import ru.telralor.ed.domain.server_models.request.CreateOwnerMessageRequest
import ru.telralor.ed.domain.server_models.request.CreatePollRequest
import ru.telralor.ed.domain.server_models.response.CreateOwnerMessageResponse
import ru.telralor.ed.domain.server_models.response.CreatePollResponse

class OwnerMessageViewModel(
    private val pollCreationProvider: PollCreationProvider,
    private val pollsInteractor: PollsUseCase,
    private val uploadManager: PollUploader,
    private val context: Context
) : BaseProgressViewModel() {

    val messageLiveData: MutableLiveData<String> = MutableLiveData()
    val alertLiveData: MutableLiveData<Event<Unit>> = MutableLiveData()

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this property must stay
     * above init. Both server calls need this value to be non-null.
     */
    val newPollDtoLiveData: MutableLiveData<NewPollDto> = MutableLiveData(pollCreationProvider.getNewPollDto())


    init {
        sendOwnerMessage()
    }

    /**
     * The response content is not read; success alone triggers the alert event.
     */
    private fun createOss(createPollResponse: CreatePollResponse) {
        alertLiveData.value = Event(Unit)
    }


    private fun handleOwnerMessage(createOwnerMessageResponse: CreateOwnerMessageResponse) {
        messageLiveData.value = createOwnerMessageResponse.data
    }

    private fun handleOwnerState(state: State?) {
        // Null states are dropped; any other state goes to postState.
        if (state != null) postState(state)
    }

    private fun sendOwnerMessage() {
        launchMain {
            val newPollDto = newPollDtoLiveData.value!!
            val createOwnerMessageRequest = CreateOwnerMessageRequest.create(newPollDto)
            pollsInteractor.createOwnerMessage(createOwnerMessageRequest, ::handleOwnerMessage, ::handleOwnerState)

        }
    }

    fun createPoll() {
        // The listener is attached only while attachments upload and is cleared before createPoll,
        // so only upload progress is reported. If the upload throws, the clearing line is skipped;
        // onCleared detaches the listener in that case too.
        launchWithProgress {
            val createPollRequest = CreatePollRequest.create(newPollDtoLiveData.value!!, context)
            uploadManager.setProgressListener(progressCallback)
            uploadManager.uploadAttachments(newPollDtoLiveData.value!!, createPollRequest)
            uploadManager.setProgressListener(null)
            pollsInteractor.createPoll(createPollRequest, ::createOss, ::handleOwnerState)

        }
    }

    fun showResultDialog() {
        navigate(
            NavigationAction.Navigate(
                PollsFragment(),
                true
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        uploadManager.setProgressListener(null)
    }
}
