/*
 * Holds this step's state on top of the shared PollCreationProvider. state mirrors the provider's
 * poll data only when refreshState is called. saveReceiptFormsInfo writes to the provider without
 * posting to state, so edits do not loop back into the text field. loadReceiptForms fetches the
 * form information and opens it in a web view, while showEmptyState moves on to the duration
 * screen.
 */
package ui.receiptvoting

import androidx.lifecycle.MutableLiveData
import app.issues2.PollsUseCase
import app.polls.creation.FutureOssDurationFragment
import app.profile.WebViewFragment
import navigation.NavigationAction
import ru.telralor.ed.R
import model.BaseViewModel
import model.StringResolver
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import ru.telralor.ed.domain.server_models.response.ReceiptFormInfoResponse

class ReceiptVotingViewModel(
        private val pollCreationProvider: PollCreationProvider,
        private val pollsInteractor: PollsUseCase,
        private val resourceManager: StringResolver
) : BaseViewModel() {

    val state = MutableLiveData<NewPollDto?>()

    fun loadReceiptForms() {
        launchMain {
            // A successful response goes to handleReceiptFormInfo, and handleState is passed as
            // the second callback.
            pollsInteractor.getReceiptFormInfo(::handleReceiptFormInfo, ::handleState)
        }
    }

    private fun handleReceiptFormInfo(response: ReceiptFormInfoResponse) {
        val data = response.data
        // A response without data opens nothing.
        if (data != null) {
            // As HTML content the web view renders the response text itself rather than load it as
            // an address.
            navigate(NavigationAction.NavigateAction(
                    WebViewFragment.newInstance(
                            resourceManager.getString(R.string.receipt_voting_about_title),
                            hideExtras = false,
                            htmlContent = data
                    )
            ))
        }
    }

    fun showEmptyState() {
        navigate(NavigationAction.NavigateAction(FutureOssDurationFragment.newInstance()))
    }

    fun saveReceiptFormsInfo(receiptFormsInfo: String) {
        // The info is stored only when poll data already exists. If pollDto is null it stays null
        // and the text is dropped.
        pollCreationProvider.pollDto =
                pollCreationProvider.pollDto?.copy(receiptFormsInfo = receiptFormsInfo)
    }

    fun refreshState() {
        // postValue allows calling from any thread, and observers receive the value later on the
        // main thread.
        state.postValue(pollCreationProvider.pollDto)
    }
}
