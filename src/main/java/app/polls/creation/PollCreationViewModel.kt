/*
 * Keeps the screen state of a poll draft in step with the draft held by pollCreationProvider: the
 * yes/no answer, a duration limit and two file lists. Each setter writes its LiveData, then passes
 * the provider's current poll, copied with that one value, back through updatePoll, then
 * recomputes canSubmit. Starting values are read from the provider's saved poll during
 * construction, so a draft must already be there for its values to show.
 */
package app.polls.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.issues2.PollsUseCase
import app.profile.WebViewFragment
import app.ui.util.refreshValue
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import navigation.NavigationAction
import model.BaseViewModel
import model.StringResolver
import poll.form2.SelectPollQuestionsFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.UploadFile
import ru.telralor.ed.domain.server_models.response.AdministrationCredentialsResponse

class PollCreationViewModel(
    private val pollsInteractor: PollsUseCase,
    private val pollCreationProvider: PollCreationProvider,
    private val resourceManager: StringResolver
) : BaseViewModel() {

    val currentPoll: MutableLiveData<NewPollDto> = MutableLiveData()
    /**
     * The "NO" and "YES" keys are what selectAnswer and updateCanSubmit compare against. The
     * second value is a localized label for display.
     */
    val answerOptions: MutableLiveData<List<Pair<String, String>>>
    /**
     * Holds the selected position in answerOptions; selectedAnswer is derived from it.
     */
    private val answerSelection: MutableLiveData<Int>
    val selectedAnswer: LiveData<Pair<String, String>?>
    val answersLimit: MutableLiveData<Int>
    val protocolFiles: MutableLiveData<List<UploadFile>>
    val acceptanceFiles: MutableLiveData<List<UploadFile>>
    val canSubmit: MutableLiveData<Boolean> = MutableLiveData()

    init {
        val noLabel = resourceManager.getString(R.string.no)
        val yesLabel = resourceManager.getString(R.string.yes)
        answerOptions = MutableLiveData(
            listOf(
                "NO" to noLabel,
                "YES" to yesLabel
            )
        )
        // answerOptions is assigned first because selectedAnswer's mapping reads it.
        answerSelection = MutableLiveData(initialAnswerIndex())
        // getOrNull gives null for any index outside the list, so an out-of-range position selects
        // no answer.
        selectedAnswer = answerSelection.map { index ->
            answerOptions.value?.getOrNull(index)
        }
        // Falls back to 7 when there is no saved poll or it has no futureDuration.
        answersLimit = MutableLiveData(pollCreationProvider.currentPoll()?.futureDuration ?: 7)
        protocolFiles = MutableLiveData(pollCreationProvider.currentPoll()?.decisionProtocolFuture)
        acceptanceFiles = MutableLiveData(pollCreationProvider.currentPoll()?.consentFile)
    }

    private fun initialAnswerIndex(): Int {
        val saved = pollCreationProvider.currentPoll()
        // A saved flag of true selects index 1 ("YES"). No saved poll, or a false flag, selects
        // index 0 ("NO").
        return if (saved?.isAddedQuestions == true) 1 else 0
    }

    fun observeCredentials() {
        launchMain {
            pollsInteractor.getAdministrationCredentials(
                onSuccess = ::handleCredentials,
                onError = ::handleState
            )
        }
    }

    private fun handleCredentials(response: AdministrationCredentialsResponse) {
        // Navigates only when adminRequirements is present; otherwise the response is ignored.
        response.data.adminRequirements?.let { url ->
            navigate(
                NavigationAction.NavigateAction(
                    WebViewFragment.newInstance(
                        title = resourceManager.getString(R.string.automation_questions),
                        link = url,
                        hideExtras = false
                    )
                )
            )
        }
    }

    fun openInstructions() {
        navigate(NavigationAction.NavigateAction(SelectPollQuestionsFragment.newInstance()))
    }

    /**
     * Writes the current limit into the draft, then mirrors the provider's draft into currentPoll
     * for observers.
     */
    fun savePoll() {
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(futureDuration = answersLimit.value)
        )
        currentPoll.value = pollCreationProvider.currentPoll()
        updateCanSubmit()
    }

    fun reset() {
        pollCreationProvider.clear()
        currentPoll.refreshValue()
    }

    fun setAnswersLimit(limit: Int) {
        answersLimit.value = limit
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(futureDuration = answersLimit.value)
        )
        updateCanSubmit()
    }

    /**
     * For example, position 1 maps to "YES" and stores isAddedQuestions = true; position 0 stores
     * false.
     */
    fun selectAnswer(position: Int) {
        answerSelection.value = position
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                isAddedQuestions = selectedAnswer.value?.first == "YES"
            )
        )
        updateCanSubmit()
    }

    /**
     * The new list replaces any earlier files of that type rather than adding to them. Other tag
     * values change nothing but still refresh canSubmit.
     */
    fun addFiles(newFiles: List<UploadFile>, tag: FutureOssDurationFragment.DocumentType) {
        when (tag) {
            FutureOssDurationFragment.DocumentType.Acceptance -> {
                acceptanceFiles.value = newFiles
                pollCreationProvider.updatePoll(
                    pollCreationProvider.currentPoll()?.copy(consentFile = acceptanceFiles.value)
                )
            }
            FutureOssDurationFragment.DocumentType.Protocol -> {
                protocolFiles.value = newFiles
                pollCreationProvider.updatePoll(
                    pollCreationProvider.currentPoll()?.copy(
                        decisionProtocolFuture = protocolFiles.value
                    )
                )
            }
            else -> Unit
        }
        updateCanSubmit()
    }

    fun clearFiles(tag: FutureOssDurationFragment.DocumentType) {
        when (tag) {
            FutureOssDurationFragment.DocumentType.Acceptance -> {
                // Sets a new empty list rather than null, so updateCanSubmit sees no files. A list
                // that was null stays null.
                acceptanceFiles.value = acceptanceFiles.value?.toMutableList()?.apply { clear() }
                pollCreationProvider.updatePoll(
                    pollCreationProvider.currentPoll()?.copy(consentFile = acceptanceFiles.value)
                )
            }
            FutureOssDurationFragment.DocumentType.Protocol -> {
                protocolFiles.value = protocolFiles.value?.toMutableList()?.apply { clear() }
                pollCreationProvider.updatePoll(
                    pollCreationProvider.currentPoll()?.copy(
                        decisionProtocolFuture = protocolFiles.value
                    )
                )
            }
            else -> Unit
        }
        updateCanSubmit()
    }

    // Only a "YES" answer requires both the protocol and the acceptance files.
    private fun updateCanSubmit() {
        val requiresFiles = selectedAnswer.value?.first == "YES"
        val hasProtocol = protocolFiles.value?.isNotEmpty() == true
        val hasAcceptance = acceptanceFiles.value?.isNotEmpty() == true
        // && binds tighter than ||. For example, "NO" gives true whatever the files are; "YES"
        // with only a protocol file gives false.
        canSubmit.value = !requiresFiles || hasProtocol && hasAcceptance
    }
}
