/*
 * Backs the poll-creation form: each date, time, type and file field lives in a LiveData the
 * screen observes, and every setter also copies the change into the draft poll held by
 * pollCreationProvider through currentPoll()?.copy(...) and updatePoll. Initial field values come
 * from that draft when one exists, otherwise from defaults computed at construction. Construction
 * then starts loading the form list, whose sequence types fill the type picker and set the draft's
 * priority type. The end time is pushed past the begin time whenever it falls behind, and the end
 * date is always derived from the begin date plus the poll duration.
 */
package app.ui.polls

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.decision.DecisionByAdministratorFragment
import app.download.AttachedFileVerifier
import app.download.appendItems
import app.download.removeAllOccurrences
import app.issues2.PollsUseCase
import app.ui.util.dtfOnlyDate
import app.ui.util.dtfOnlyTime
import app.ui.util.formatDuration
import app.ui.util.isTimeOnOrAfter
import app.ui.util.nowLocalTime
import app.ui.util.valueAt
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import app.file.LocalFile
import navigation.NavigationAction
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import poll.form2.SelectPollQuestionsFragment
import ru.telralor.ed.R
import model.BaseFragment
import model.BaseViewModel
import model.UiState as State
import model.StringResolver
import ru.telralor.ed.domain.server_models.response.FormListResponse

class PollCreationViewModel(
    private val pollsInteractor: PollsUseCase,
    private val pollCreationProvider: PollCreationProvider,
    private val resourceManager: StringResolver,
    private val attachedFileVerifier: AttachedFileVerifier
) : BaseViewModel() {

    /**
     * Adds the draft's duration in days, or 7 when there is no draft or no duration, to the begin
     * date; with a duration of 3 the result is three days after the begin date. An unset or blank
     * begin date yields an empty string.
     */
    private fun defaultEndDate(): String {
        val poll = pollCreationProvider.currentPoll()
        val minParts = poll?.duration?.toLong() ?: 7L
        if (beginDate.value.isNullOrBlank()) return ""
        return LocalDate.parse(beginDate.value, dtfOnlyDate)
            .plusDays(minParts)
            .format(dtfOnlyDate)
    }

    private val selectedPoll = MutableLiveData<NewPollDto>()
    private val sequenceTypes: MutableLiveData<List<Pair<String, String>>> = MutableLiveData()
    private val selectedTypeIndex = MutableLiveData<Int>()
    /**
     * The label is the second element of the pair at the selected index; before the types load, or
     * for an index outside the list, it is null, and as a mapped LiveData it is only recomputed
     * while observed.
     */
    private val selectedTypeLabel: LiveData<String?> = selectedTypeIndex.map { position ->
        getSequenceTypes().value?.getOrNull(position)?.second
    }

    /**
     * Falls back to the current time plus one minute, while the end default adds two, so fresh
     * defaults put the end about one minute after the begin.
     */
    private val beginTime: MutableLiveData<String> =
        MutableLiveData(pollCreationProvider.currentPoll()?.startTimeMeetingMaterials
            ?: defaultStartTime())
    private val endTime: MutableLiveData<String> =
        MutableLiveData(pollCreationProvider.currentPoll()?.endTimeMeetingMaterials
            ?: defaultEndTime())

    fun getSelectedTypeLabel(): LiveData<String?> = selectedTypeLabel

    private fun defaultEndTime(): String {
        return nowLocalTime()
            .plusMinutes(2)
            .format(dtfOnlyTime)
    }

    private fun defaultStartTime(): String {
        return nowLocalTime()
            .plusMinutes(1)
            .format(dtfOnlyTime)
    }
    private val beginDate = MutableLiveData(pollCreationProvider.currentPoll()?.beginDate ?: "")
    /**
     * Must stay declared after beginDate, because defaultEndDate reads beginDate.value and an
     * earlier position would read that field before it is assigned.
     */
    private val endDate = MutableLiveData(defaultEndDate())

    private val timeLimit = MutableLiveData(
        formatDuration(pollCreationProvider.currentPoll()?.duration)
    )

    private val attachedFiles = MutableLiveData<List<LocalFile>>()
    private val attachedFilesLiveData: LiveData<List<LocalFile>> = attachedFiles
    /**
     * Taken once from the verifier's mimeTypes at construction and handed to the screen unchanged.
     */
    private val allowedExtensions = attachedFileVerifier.mimeTypes

    init {
        // Runs after every property above is initialised, so the callbacks of this request find
        // sequenceTypes and selectedTypeIndex in place.
        loadForms()
    }

    fun getAllowedExtensions(): Array<String> = allowedExtensions
    fun getAttachedFiles(): LiveData<List<LocalFile>> = attachedFilesLiveData
    /**
     * These getters expose the MutableLiveData itself; a value written straight into it bypasses
     * the setters below, so the draft is not updated and no time check runs.
     */
    fun getBeginDate(): MutableLiveData<String> = beginDate
    fun getBeginTime(): MutableLiveData<String> = beginTime
    fun getEndDate(): MutableLiveData<String> = endDate
    fun getEndTime(): MutableLiveData<String> = endTime
    fun getPoll(): MutableLiveData<NewPollDto> = selectedPoll
    fun getSequenceTypes(): MutableLiveData<List<Pair<String, String>>> = sequenceTypes
    fun getTimeLimit(): MutableLiveData<String> = timeLimit

    fun openNextScreen() {
        // The administrator-decision screen opens only when inReestr, isDit and definedDuration
        // are all explicitly false; a missing draft or any null flag fails the comparison with
        // false and leads to the questions screen.
        val nextScreen: BaseFragment = when {
            pollCreationProvider.currentPoll()?.inReestr == false &&
                pollCreationProvider.currentPoll()?.isDit == false &&
                pollCreationProvider.currentPoll()?.definedDuration == false -> DecisionByAdministratorFragment.createInstance()
            else -> SelectPollQuestionsFragment.newInstance()
        }
        navigate(NavigationAction.Navigate(nextScreen))
    }

    fun setDescription(description: String) {
        pollCreationProvider.updatePoll(pollCreationProvider.currentPoll()?.copy(description = description))
    }

    fun setPlaceFamiliarization(placeFamiliarization: String) {
        pollCreationProvider.updatePoll(pollCreationProvider.currentPoll()?.copy(addressFamiliarization = placeFamiliarization))
    }

    fun setTitle(title: String) {
        pollCreationProvider.updatePoll(pollCreationProvider.currentPoll()?.copy(title = title))
    }

    fun saveDraft() {
        // selectedPoll receives the draft as it stood before the dates and times below are copied
        // in; that copy leaves attachedFiles untouched, so the file list restored at the end
        // matches the saved draft.
        selectedPoll.value = pollCreationProvider.currentPoll()
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                beginDate = beginDate.value,
                endDate = endDate.value,
                startTimeMeetingMaterials = beginTime.value,
                endTimeMeetingMaterials = endTime.value
            )
        )
        attachedFiles.value = selectedPoll.value?.attachedFiles
    }


    fun setBeginDate(date: String) {
        beginDate.value = date
        // Every begin-date change overwrites the end date with begin plus duration, replacing
        // whatever end date was there before.
        endDate.value = defaultEndDate()
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                beginDate = beginDate.value,
                endDate = endDate.value,
            )
        )
    }

    fun setEndTime(time: String) {
        endTime.value = time
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                endTimeMeetingMaterials = endTime.value
            )
        )
        // Runs after the draft is written, so an end time not after the begin time is saved first
        // and then overwritten with the corrected value.
        validateAndAdjustTimes()
    }

    fun setSelectedType(i: Int) {
        // The index is stored before the update because the priority type is read back through
        // valueAt using selectedTypeIndex.
        selectedTypeIndex.value = i
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                priorityType = sequenceTypes.valueAt(selectedTypeIndex)
            )
        )
    }

    fun setBeginTime(time: String) {
        beginTime.value = time
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                startTimeMeetingMaterials = beginTime.value
            )
        )
        // Runs after the draft is written, so a begin time at or past the end time is saved first
        // and the end time is then corrected.
        validateAndAdjustTimes()
    }

    /**
     * Если время начала не раньше времени окончания, сдвигаем окончание на минуту после начала
     * и показываем предупреждение пользователю.
     */
    private fun validateAndAdjustTimes() {
        val begin = beginTime.value.orEmpty()
        val end = endTime.value.orEmpty()
        var showDialog = false
        // Example: begin 10:30 with end 10:15 or 10:30 becomes end 10:31 plus a warning dialog; a
        // blank begin or end skips the check entirely.
        if (begin.isNotBlank() && end.isNotBlank() &&
            isTimeOnOrAfter(begin, end)
        ) {
            // LocalTime.parse without a formatter expects the ISO form such as 10:30, and
            // LocalTime wraps at midnight, so begin 23:59 gives end 00:00.
            endTime.value = LocalTime.parse(begin).plusMinutes(1).format(dtfOnlyTime)
            pollCreationProvider.updatePoll(
                pollCreationProvider.currentPoll()?.copy(
                    endTimeMeetingMaterials = endTime.value
                )
            )
            showDialog = true
        }

    if (showDialog) {
        showDialog(
            resourceManager.getString(R.string.attention),
            resourceManager.getString(R.string.oss_time_alert)
        )
    }
    }

    fun addFiles(files: List<LocalFile>) {
        // A current draft is required; the !! throws when there is none. A non-null verifier
        // result is shown as an error state, and nothing is appended or saved.
        val poll = pollCreationProvider.currentPoll()!!
        val error = attachedFileVerifier.validate(poll, files)
        if (error != null) {
            handleState(State.Error(error))
            return
        }
        attachedFiles.appendItems(files)
        // The draft's file list is replaced by the whole LiveData list after appending, not merged
        // with the files already in the draft.
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(attachedFiles = attachedFilesLiveData.value.orEmpty())
        )
    }


    fun removeFile(file: LocalFile) {
        attachedFiles.removeAllOccurrences(file)
        // As in addFiles, the draft receives the full LiveData list after removal, or an empty
        // list when that value is null.
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(attachedFiles = attachedFilesLiveData.value.orEmpty())
        )
    }

    private fun loadForms() {
        launchMain {
            // Success goes to handleForms; failures go to the shared state handler and leave the
            // type list unset.
            pollsInteractor.getFormList(
                onSuccess = ::handleForms,
                onError = ::handleState
            )
        }
    }

    private fun handleForms(response: FormListResponse) {
        // A response without data leaves the list null.
        sequenceTypes.value = response.data?.sequenceTypes?.toList()
        val index = sequenceTypes.value?.indexOfFirst { type ->
            type == pollCreationProvider.currentPoll()?.priorityType
        }
        // Example: types [A, B, C] with draft priorityType B select index 1; no draft, no match or
        // a null list select 0, and the type then read back through valueAt is written into the
        // draft.
        if (index != null && index != -1) {
            selectedTypeIndex.value = index
        } else {
            selectedTypeIndex.value = 0
        }
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                priorityType = sequenceTypes.valueAt(selectedTypeIndex)
            )
        )
    }

    companion object
}
