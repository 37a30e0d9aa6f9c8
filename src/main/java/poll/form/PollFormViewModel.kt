/*
 * Holds the state of a poll-creation form and copies each edit into the shared draft that
 * PollCreationProvider keeps, through getPoll and setPoll. When it is built, it requests the form
 * list, fills the audience choices with a placeholder at the front and restores the draft's
 * audience. Each setter takes the current draft, copies it with the changed field and stores it
 * again. If there is no draft, setPoll is passed null. publishChanges writes the date and duration
 * into the draft and then republishes the draft and its files.
 */
package poll.form

import model.BaseViewModel
import model.StringResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.AttachedFileVerifier
import app.download.appendItems
import app.download.removeAllOccurrences
import app.issues2.PollsUseCase
import app.ui.util.DateTimeUtils
import app.ui.util.valueAt
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import app.file.LocalFile
import navigation.NavigationAction
import poll.form2.SelectPollQuestionsFragment
import ru.telralor.ed.R
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.FormListResponse

class PollFormViewModel(
    private val pollsInteractor: PollsUseCase,
    private val pollCreationProvider: PollCreationProvider,
    resourceManager: StringResolver,
    private val attachedFilesVerifier: AttachedFileVerifier,
) : BaseViewModel() {
    val formLiveData = MutableLiveData<NewPollDto>()
    /**
     * Placeholder pair with key "-1", always placed at index 0 of the audience list.
     */
    private val allAudiencesOption = "-1" to resourceManager.getString(R.string.choose_audience_spinner)
    val audiences = MutableLiveData<List<Pair<String, String>>>()
    val selectedAudienceIndex = MutableLiveData<Int>()
    val fileTypes = attachedFilesVerifier.mimeTypes
    val date = MutableLiveData(defaultDate())
    /**
     * Falls back to 7 days when there is no draft or the draft has no duration.
     */
    val durationDays = MutableLiveData(pollCreationProvider.getPoll()?.duration ?: 7)

    private val filesLiveData = MutableLiveData<List<LocalFile>>()
    val files: LiveData<List<LocalFile>> = filesLiveData

    init {
        observeForm()
    }

    private fun observeForm() {
        launchMain { pollsInteractor.getFormList(::handleAudiences, ::handleState) }
    }

    // Saved begin date of the poll, or a week from now
    private fun defaultDate() =
            pollCreationProvider.getPoll()?.beginDate ?: DateTimeUtils.minLocalDateTime().plusDays(7).format(
                DateTimeUtils.getDotDateFormat()
            )

    private fun handleAudiences(response: FormListResponse) {
        // If the response has no data or no audience types, the list is null and audiences becomes
        // null.
        val list = response.data?.audienceTypes?.toList()?.toMutableList()?.apply {
            add(0, allAudiencesOption)
        }
        audiences.value = list

        // Index is null when the list is null, and -1 when the draft's audience is not in it. For
        // example, with [placeholder, A, B] and a draft audience of B, the index is 2.
        val index = audiences.value?.indexOfFirst { it == pollCreationProvider.getPoll()?.audience }
        // A -1 leaves the previous selection in place, but a null result is still written.
        if (index == null || index != -1) {
            selectedAudienceIndex.value = index
        }

        // Stores the audience at the selected index back into the draft, so the draft matches the
        // spinner.
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(audience = audiences.valueAt(selectedAudienceIndex)))
        }
    }

    override fun handleState(state: State) = postState(state)

    fun onFilesAttached(files: List<LocalFile>) {
        // A non-null result is an error message: it is posted and nothing is attached. The !!
        // throws if no draft exists.
        attachedFilesVerifier.validate(
                newPoll = with(pollCreationProvider) { getPoll()!! },
                newFiles = files
        )?.let {
            return postState(State.Error(it))
        }
        // Files are appended before syncing so that the draft receives the whole list.
        filesLiveData.appendItems(items = files)
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(attachedFiles = this@PollFormViewModel.files.value.orEmpty()))
        }
    }

    fun onFileRemoved(file: LocalFile) {
        filesLiveData.removeAllOccurrences(file)
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(attachedFiles = this@PollFormViewModel.files.value.orEmpty()))
        }
    }

    fun onAddFileClicked() {
        navigate(NavigationAction.NavigateAction(SelectPollQuestionsFragment.newInstance()))
    }

    fun selectAudience(index: Int) {
        selectedAudienceIndex.value = index
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(audience = audiences.valueAt(selectedAudienceIndex)))
        }
    }

    fun setDescription(description: String) {
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(description = description))
        }
    }

    fun setTitle(title: String) {
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(title = title))
        }
    }

    fun publishChanges() {
        with(pollCreationProvider) {
            val poll = getPoll()
            // Date and duration are written first so that the draft published next includes them.
            setPoll(poll?.copy(duration = durationDays.value, beginDate = date.value))
            formLiveData.value = getPoll()
            // Resets the file list to the draft's own attachments.
            filesLiveData.value = formLiveData.value?.attachedFiles
        }
    }

    fun setDate(date: String) {
        this.date.value = date
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(beginDate = this@PollFormViewModel.date.value))
        }
    }

    /**
     * Updates the LiveData first because the draft copy reads the value from it.
     */
    fun setDurationDays(i: Int) {
        this.durationDays.value = i
        with(pollCreationProvider) {
            val poll = getPoll()
            setPoll(poll?.copy(duration = this@PollFormViewModel.durationDays.value))
        }
    }

    companion object
}
