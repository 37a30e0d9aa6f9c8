/*
 * Holds the administrator acceptance flag for a poll being created and mirrors it into the shared
 * PollCreationProvider's DTO, so later steps can read it. init seeds the flag from the provider.
 * onAcceptanceChanged updates the LiveData first, then replaces the provider's DTO with a copy.
 * The administration-powers action fetches credentials in a main-scope coroutine and opens the
 * instructions as HTML in a WebViewFragment. Next moves on to PersonalDataAcceptanceFragment.
 */
package ralvobex

import androidx.lifecycle.MutableLiveData
import app.issues2.PollsUseCase
import navigation.NavigationAction
import app.profile.WebViewFragment
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import model.BaseViewModel
import model.StringResolver
import personaldata.PersonalDataAcceptanceFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AdministrationCredentialsResponse

class RalvoBexViewModel(
    private val pollCreationProvider: PollCreationProvider,
    private val pollsInteractor: PollsUseCase,
    private val resourceManager: StringResolver
) : BaseViewModel() {

    val newPollDto = MutableLiveData<NewPollDto>()

    val administratorAccepted = MutableLiveData<Boolean>()

    init {
        // This is null when the provider holds no DTO, and the fragment's switch then receives
        // null.
        administratorAccepted.value = pollCreationProvider.newPollDto?.isAdministratorAccepted
    }

    private fun loadAdministrationCredentials() {
        launchMain {
            // handleCredentials runs on success. handleState is passed alongside it for the other
            // outcomes the use case reports.
            pollsInteractor.getAdministrationCredentials(::handleCredentials, ::handleState)
        }
    }

    private fun handleCredentials(response: AdministrationCredentialsResponse) {
        val adminInstructions = response.data.adminInstructions
        // Navigation happens only when instructions are present. Otherwise the click has no
        // visible effect.
        if (adminInstructions != null) {
            navigate(
                NavigationAction.NavigateAction(
                    WebViewFragment.newInstance(
                        title = resourceManager.getString(R.string.administration_powers_title),
                        hideExtras = false,
                        htmlContent = adminInstructions
                    )
                )
            )
        }
    }

    fun onAdministrationPowersClick() {
        loadAdministrationCredentials()
    }

    fun onNextClick() {
        navigate(NavigationAction.NavigateAction(PersonalDataAcceptanceFragment.newInstance()))
    }

    fun onAcceptanceChanged(isAccepted: Boolean) {
        administratorAccepted.value = isAccepted
        val provider = pollCreationProvider
        // If the provider's DTO is null, the safe call leaves it null, so the acceptance is kept
        // only in LiveData. The value read back is the non-null isAccepted just set, so the false
        // fallback does not apply here.
        provider.newPollDto = provider.newPollDto?.copy(
            isAdministratorAccepted = administratorAccepted.value ?: false
        )
    }

    fun loadPollData() {
        // This copies whatever DTO the provider currently holds, which may be null.
        newPollDto.value = pollCreationProvider.newPollDto
    }
}
