/*
 * Holds the user details needed while creating a poll and copies changes to them into the draft
 * poll kept by PollCreationProvider. On creation it takes the user info from the draft if present,
 * otherwise fetches it through PollsUseCase, whose success callback fills userInfo and copies it
 * into the draft. Both the address setter and the next-screen choice depend on that draft.
 */
package personaldata

import model.BaseFragment
import model.BaseViewModel
import androidx.lifecycle.MutableLiveData
import polls.duration.SelectOssDurationFragment
import initiator.InitiatorSelectFragment
import app.issues2.PollsUseCase
import navigation.NavigationAction
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import ru.telralor.ed.domain.server_models.response.AdditionalUserInfoResponse

class PollCreationViewModel(
        private val pollCreationProvider: PollCreationProvider,
        private val pollsInteractor: PollsUseCase
): BaseViewModel() {

    val pollLiveData = MutableLiveData<NewPollDto>()
    val userInfo = MutableLiveData<AdditionalUserInfoResponse>()
    val hasResidentialAddress = MutableLiveData<Boolean>()
    
    init {
        loadUserInfo()
    }

    private fun loadUserInfo() {
        launchMain {
            if (pollCreationProvider.poll?.additionalUserInfo == null) {
                pollsInteractor.getAdditionalUserInfo(this::handlePersonalData, this::handleState)
            } else {
                userInfo.value = pollCreationProvider.poll?.additionalUserInfo
            }
        }
    }

    private fun handlePersonalData(userInfo: AdditionalUserInfoResponse) {
        this.userInfo.value = userInfo
        // If no draft poll exists, the draft stays null and only the LiveData is updated.
        pollCreationProvider.poll = pollCreationProvider.poll?.copy(
                additionalUserInfo = this.userInfo.value)
    }
    
    fun openNextScreen() {
        // Any of inReestr, isDit or definedDuration, or a missing draft, leads to initiator
        // selection; otherwise the duration screen comes first.
        val screen: BaseFragment = pollCreationProvider.poll?.let {
            when {
                it.inReestr -> InitiatorSelectFragment.create()
                it.isDit -> InitiatorSelectFragment.create()
                it.definedDuration -> InitiatorSelectFragment.create()
                else -> SelectOssDurationFragment.create()
            }
        } ?: InitiatorSelectFragment.create()
        navigate(NavigationAction.NavigateAction(screen))
    }

    fun setResidentialAddress(address: String) {
        // Edits the held response in place; when userInfo or its data is null, the address is
        // dropped and hasResidentialAddress becomes null.
        userInfo.value?.data?.resedentialAddress = address
        pollCreationProvider.poll = pollCreationProvider.poll?.copy(
                additionalUserInfo = userInfo.value)
        updateAddressFilled()
    }

    fun refreshPoll() {
        pollLiveData.value = pollCreationProvider.poll
    }

    private fun updateAddressFilled() {
        hasResidentialAddress.value = userInfo.value?.data?.resedentialAddress?.isNotEmpty()
    }
}
