package ralvobex

import androidx.lifecycle.MutableLiveData
import common.InfoFragment
import app.issues2.PollsUseCase
import navigation.NavigationCommand
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import model.BaseViewModel
import model.StringResolver as ResourceManager
import pollstep.PollStepFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AdministrationCredentialsResponse

class RalvoBexViewModel(
    private val pollCreationProvider: PollCreationProvider,
    private val pollsInteractor: PollsUseCase,
    private val resourceManager: ResourceManager
) : BaseViewModel() {

    val newPollDto = MutableLiveData<NewPollDto>()

    val administratorAccepted = MutableLiveData<Boolean>()

    init {
        // Null when the provider holds no poll in progress; the observer then receives null.
        administratorAccepted.value = pollCreationProvider.newPollDto?.isAdministratorAccepted
    }

    private fun loadAdministrationCredentials() {
        launch {
            pollsInteractor.getAdministrationCredentials(::handleCredentials, ::handleState)
        }
    }

    private fun handleCredentials(response: AdministrationCredentialsResponse) {
        val adminInstructions = response.data.adminInstructions
        // Nothing is navigated to when the response has no instructions.
        if (adminInstructions != null) {
            navigate(
                NavigationCommand.Forward(
                    InfoFragment.newInstance(
                        title = resourceManager.getString(R.string.administration_powers_title),
                        isHtml = false,
                        text = adminInstructions
                    )
                )
            )
        }
    }

    fun onAdministrationPowersClick() {
        loadAdministrationCredentials()
    }

    fun onNextClick() {
        navigate(NavigationCommand.Forward(PollStepFragment.newInstance()))
    }

    fun onAcceptanceChanged(isAccepted: Boolean) {
        administratorAccepted.value = isAccepted
        val provider = pollCreationProvider
        // When the provider has no dto, nothing is stored and only the live data changes.
        provider.newPollDto = provider.newPollDto?.copy(
            isAdministratorAccepted = administratorAccepted.value ?: false
        )
    }

    fun loadPollData() {
        // Publishes the provider's dto as it is at call time. Later changes in the provider are
        // not republished.
        newPollDto.value = pollCreationProvider.newPollDto
    }
}
