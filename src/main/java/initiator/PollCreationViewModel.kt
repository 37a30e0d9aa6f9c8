/*
 * Holds the state of the poll-creation step where the user picks the poll's initiator and enters a
 * title and description. Each setter or selection writes into the shared draft in pollProvider
 * through copy, then recomputes continueEnabled. The four initiator items are fixed, and their
 * checked flags change in place. selectedInitiatorType always mirrors whichever item is checked.
 * restoreInitiator rebuilds the checks from the saved draft and publishes the draft through poll.
 */
package initiator

import androidx.lifecycle.MutableLiveData
import app.initiator.InitiatorItem
import app.ui.polls.SelectInfoFragment
import app.ui.util.refreshValue
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import legal.ClientType
import model.BaseViewModel
import model.StringResolver
import navigation.NavigationAction
import ru.telralor.ed.R

class PollCreationViewModel(
    private val pollProvider: PollCreationProvider,
    resourceManager: StringResolver
) : BaseViewModel() {

    /**
     * The continue check reads these local copies. If pollProvider.poll is null, ?.copy leaves the
     * draft null and the edits exist only here.
     */
    private var title: String? = null
    private var description: String? = null
    /**
     * Ids run from 0 to 3. The first item, ClientType.ME, is the default that restoreInitiator
     * picks.
     */
    private val optionItems =
        listOf(
            InitiatorItem(
                0,
                ClientType.ME,
                resourceManager.getString(R.string.i_am_initiator)
            ),
            InitiatorItem(
                1,
                ClientType.OTHER_FIZ,
                resourceManager.getString(R.string.other_fiz_initiator)
            ),
            InitiatorItem(
                2,
                ClientType.OTHER_UR,
                resourceManager.getString(R.string.other_ur_initiator)
            ),
            InitiatorItem(
                3,
                ClientType.OTHER_UK,
                resourceManager.getString(R.string.other_uk_initiator)
            )
        )
    private val pollLiv = MutableLiveData<NewPollDto>()
    private val initiatorsLiv = MutableLiveData<List<InitiatorItem>>(optionItems)
    val poll: MutableLiveData<NewPollDto>
        get() = pollLiv
    val initiators: MutableLiveData<List<InitiatorItem>>
        get() = initiatorsLiv
    val continueEnabled = MutableLiveData<Boolean>()
    val selectedInitiatorType = MutableLiveData<ClientType>()
    fun onNextClicked() {
        navigate(NavigationAction.ShowFragment(SelectInfoFragment.newInstance()))
    }

    fun setTitle(title: String?) {
        this.title = title
        pollProvider.poll = pollProvider.poll?.copy(title = title)
        updateContinueEnabled()
    }

    fun setDescription(description: String?) {
        this.description = description
        pollProvider.poll = pollProvider.poll?.copy(description = description)
        updateContinueEnabled()
    }

    private fun updateContinueEnabled() {
        // ME always passes. OTHER_FIZ and OTHER_UR need a title of at least 10 characters and a
        // non-blank description, while OTHER_UK needs only the title. For example, OTHER_UR with a
        // 12-character title and description "  " gives false, and no selection gives false.
        val isContinueEnabled = when (selectedInitiatorType.value) {
            ClientType.ME -> {
                true
            }
            ClientType.OTHER_FIZ, ClientType.OTHER_UR -> {
                !title.isNullOrEmpty() &&
                        (title?.length ?: 0) >= 10 &&
                        !description.isNullOrBlank()
            }
            ClientType.OTHER_UK -> {
                !title.isNullOrEmpty() &&
                        (title?.length ?: 0) >= 10
            }
            else -> {
                false
            }
        }

        continueEnabled.value = isContinueEnabled
    }

    fun selectInitiator(initiatorItem: InitiatorItem) {
        // Tapping the checked item unchecks it, so selectedInitiatorType becomes null and continue
        // is disabled. Tapping any other item clears the rest, so at most one item is ever
        // checked.
        initiatorsLiv.value?.forEach {
            if (it.initiatorType == initiatorItem.initiatorType) {
                it.isChecked = !it.isChecked
            } else it.isChecked = false
        }
        // The list itself is unchanged because only its items' flags were mutated, so it is
        // refreshed after the loop.
        initiatorsLiv.refreshValue()
        selectedInitiatorType.value = initiatorsLiv.value?.find {
            it.isChecked
        }?.initiatorType
        pollProvider.poll = pollProvider.poll?.copy(
            initiatorType = selectedInitiatorType.value
        )
        updateContinueEnabled()
    }

    fun restoreInitiator() {
        // With no initiator saved in the draft, this falls back to the first item through the same
        // toggle path.
        if (pollProvider.poll?.initiatorType == null) {
            this.selectInitiator(optionItems[0])
            return
        }
        initiatorsLiv.value?.forEach {
            it.isChecked = it.initiatorType == pollProvider.poll?.initiatorType
        }
        initiatorsLiv.refreshValue()
        selectedInitiatorType.value = initiatorsLiv.value?.find {
            it.isChecked
        }?.initiatorType
        pollProvider.poll = pollProvider.poll?.copy(
            initiatorType = selectedInitiatorType.value
        )
        // Only this method pushes the draft into poll.
        pollLiv.value = pollProvider.poll
    }

}
