/*
 * Loads a phone number for issue reporting through IssuesInteractor and keeps the result in
 * phoneLiveData. A later request reuses the stored response instead of loading it again.
 */
package app.issues

import androidx.lifecycle.MutableLiveData
import app.issues2.IssuesInteractor
import app.ui.util.refreshEvent
import model.BaseViewModel
import model.Event as Resource
import ru.telralor.ed.domain.server_models.response.PhoneResponse

class IssuesViewModel(private val issuesInteractor: IssuesInteractor) : BaseViewModel() {

    val phoneLiveData = MutableLiveData<Resource<PhoneResponse.PhoneOrMessage>>()

    fun requestPhone(id: Int?) {
        val data = phoneLiveData.value

        // When a response is already cached, the stored event is refreshed rather than a new
        // request being sent.
        if (data?.peekContent() != null) {
            phoneLiveData.refreshEvent()
        } else {
            sendPhoneRequest(id)
        }
    }

    /**
     * Each success is wrapped in a new event. Failures and loading states go to the base class
     * handleState.
     */
    private fun sendPhoneRequest(id: Int?) {
        launchMain {
            issuesInteractor.loadPhone(id,
                { response ->
                    phoneLiveData.value = Resource(response.data)
                },
                ::handleState)
        }
    }
}
