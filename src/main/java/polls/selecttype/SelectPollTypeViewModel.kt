/*
 * Holds the two selectable poll types and drives the step that follows a choice. selectPollType
 * asks PollsUseCase for a creation check, and the result is published as an Event that the
 * fragment reacts to. After the user confirms, applyCreationCheck (OSS) or selectPoll (poll)
 * clears the shared PollCreationProvider, writes the chosen type into its new-poll DTO and
 * navigates onward. applyCreationCheck also writes the settings taken from the check. The provider
 * is the state the later creation steps read.
 */
package polls.selecttype

import model.BaseViewModel
import model.Event
import model.StringResolver
import androidx.lifecycle.MutableLiveData
import app.issues2.CreationCheckItem
import app.issues2.PollsUseCase
import app.poll.type.PollTypeItem
import app.ui.util.AdapterUtils
import app.upload2.PollCreationProvider
import app.upload2.getStep
import navigation.NavigationAction
import poll.form.SelectPollInformationFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.CreationCheckResponse
import ru.telralor.ed.environment.enums.PollType

class SelectPollTypeViewModel(
    private val pollsInteractor: PollsUseCase,
    resourceManager: StringResolver,
    private val pollCreationProvider: PollCreationProvider,
) : BaseViewModel() {

    /**
     * A fixed list built in init, POLL first and then OSS, with labels taken from string
     * resources.
     */
    private val pollTypes: List<PollTypeItem>

    private val pollTypesLiveData: MutableLiveData<List<PollTypeItem>>

    /**
     * Holds the latest check. applyCreationCheck reads it with peekContent, so it only has data
     * once a check has arrived.
     */
    private val creationCheckLiveData: MutableLiveData<Event<CreationCheckItem>>

    fun selectPollType(pollTypeItem: PollTypeItem) {

        // userPlaceId comes from the current DTO and is null when there is no DTO or no address. A
        // successful check goes to handleCreationCheck, and failure states go to handleState.
        launchMain {
            pollsInteractor.checkCreation(
                pollCreationProvider.getNewPollDto()?.address?.userPlaceId,
                pollTypeItem,
                this::handleCreationCheck,
                this::handleState
            )
        }
    }

    init {

        MutableLiveData(pollCreationProvider.getNewPollDto())

        pollTypes = listOf(
            PollTypeItem(PollType.POLL.value, resourceManager.getString(R.string.poll_capitalize)),
            PollTypeItem(PollType.OSS.value, resourceManager.getString(R.string.oss_title)),
        )
        pollTypesLiveData = MutableLiveData(pollTypes)
        creationCheckLiveData = MutableLiveData()
    }

    fun getCreationCheckState(): MutableLiveData<Event<CreationCheckItem>> {
        return creationCheckLiveData
    }

    private fun handleCreationCheck(check: CreationCheckItem) {
        creationCheckLiveData.value = Event(check)
    }

    fun applyCreationCheck() {

        // If no check has arrived or it has no data, every setting keeps the default declared
        // below: duration 5, all flags false and the rest null.
        val data = creationCheckLiveData.value?.peekContent()?.creationCheckResponse?.data

        var definedDuration = false
        var duration = 5
        var inReestr = false
        var isDit = false
        var isInitiator = false
        var isOssFirst = false
        var adminChoiceThemeId: Int? = null
        var adminOrderThemeId: Int? = null
        var beginDate: String? = null
        var receiptFormInfo: String? = null
        var compulsoryQuestions: List<CreationCheckResponse.Data.CompulsoryQuestions>? = null

        if (data != null) {

            compulsoryQuestions = data.compulsoryQuestions

            definedDuration = data.definedDuration ?: false

            inReestr = data.inReestr ?: false

            // In the registry, a server duration of 10 gives 10, while 3 gives 5. Outside it, 3 or
            // a missing value gives 7. The result is therefore at least 5 in the registry and at
            // least 7 outside it.
            duration = if (inReestr) {

                if (AdapterUtils.orZero(data.duration) >= 7) {
                    data.duration ?: 5
                } else {
                    5
                }
            } else {
                //дефолтное значение при создании опроса
                if (AdapterUtils.orZero(data.duration) >= 7) {
                    data.duration ?: 7
                } else {
                    7
                }
            }

            isDit = data.isDit ?: false
            isInitiator = data.isInitiator ?: false
            isOssFirst = data.isOssFirst ?: false

            adminChoiceThemeId = data.adminChoiceThemeId
            adminOrderThemeId = data.adminOrderThemeId

            beginDate = data.getBeginDateWithCorrectFormat()
            receiptFormInfo = data.receiptFormInfo
        }

        // Clearing happens first, so the DTO that gets copied is whatever getNewPollDto returns
        // after the clear. If that is null, the copy is skipped and null is stored.
        pollCreationProvider.clear()

        pollCreationProvider.setNewPollDto(

            pollCreationProvider.getNewPollDto()?.copy(

                pollType = PollType.OSS,
                definedDuration = definedDuration,
                duration = duration,
                inReestr = inReestr,
                isDit = isDit,
                isInitiator = isInitiator,
                isOssFirst = isOssFirst,
                adminChoiceThemeId = adminChoiceThemeId,
                adminOrderThemeId = adminOrderThemeId,
                beginDate = beginDate,
                // The check's begin date is also the earliest one the duration and info steps offer.
                minBeginDate = beginDate,
                receiptFormsInfo = receiptFormInfo,
                compulsoryQuestions = compulsoryQuestions
            )
        )

        // The next screen is derived from the updated DTO. If getStep yields null, no navigation
        // happens.
        val step = pollCreationProvider.getNewPollDto()?.getStep()
        if (step != null) {
            navigate(
                NavigationAction.NavigateAction(
                    step
                )
            )
        }
    }

    /**
     * The fragment calls this after an OK on the poll personal-data dialog. Only pollType is set;
     * the other fields stay as they are after clear.
     */
    fun selectPoll() {

        pollCreationProvider.clear()

        pollCreationProvider.setNewPollDto(
            pollCreationProvider.getNewPollDto()?.copy(pollType = PollType.POLL)
        )
        navigate(
            NavigationAction.NavigateAction(
                SelectPollInformationFragment.create()
            )
        )
    }

    /**
     * Exposed as MutableLiveData, but in this class its value is set only in init.
     */
    fun getPollTypes(): MutableLiveData<List<PollTypeItem>> {
        return pollTypesLiveData
    }
}
