/*
 * Holds the complaint form state and decides when sending is allowed. sendState is a
 * MediatorLiveData that recomputes isSendEnabled whenever selectedReason or otherText changes.
 * sendComplaint builds a ComplaintRequest from the current values and hands it to
 * AnnouncementsInteractor. Its callbacks post the loading state and, on success, show a message
 * and navigate.
 */
package complaint

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.issues2.AnnouncementsInteractor
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import navigation.NavigationAction
import model.Event
import model.UiState
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.ComplaintRequest
import ru.telralor.ed.environment.enums.ComplaintReason

class ComplaintViewModel(complaintScreenData: ComplaintScreenData,
                         private val announcementsInteractor: AnnouncementsInteractor,
                         private val application: Application,
                         profileInteractor: ProfileInteractor) :
    ProfileViewModel(profileInteractor)
{
    val screenDataLive = MutableLiveData(complaintScreenData)

    val selectedReason = MutableLiveData<ComplaintReason?>(null)

    private val otherText = MutableLiveData<String>()

    val sendState = MediatorLiveData<Boolean>()

    init
    {
        sendState.addSource(selectedReason) { v -> onReasonChanged(v) }
        sendState.addSource(otherText) { v -> onOtherTextChanged(v) }
    }

    private fun onReasonChanged(reason: ComplaintReason?)
    {
        sendState.value = isSendEnabled()
    }

    private fun onOtherTextChanged(text: String?)
    {
        sendState.value = isSendEnabled()
    }

    private fun isSendEnabled(): Boolean
    {
        // OTHER needs non-blank text: no text yet or "  " gives false, while "spam" gives true.
        // Any other reason enables sending whatever the text is, and no reason disables it.
        if(selectedReason.value == ComplaintReason.OTHER)
        {
            val lastOtherText = otherText.value

            return lastOtherText != null && !lastOtherText.isBlank()
        }

        return selectedReason.value != null && selectedReason.value != ComplaintReason.OTHER
    }

    fun setReason(reason: ComplaintReason, enabled: Boolean)
    {
        // Unchecking sends null whatever the reason, so the selection becomes empty.
        selectedReason.value = if(!enabled) null else reason
    }

    fun setOtherText(text: String)
    {
        otherText.value = text
    }

    fun sendComplaint()
    {
        launchMain {
            // otherText is included whichever reason is selected, and the id is null if
            // screenDataLive holds no value.
            val request = ComplaintRequest.create(screenDataLive.value?.announcementId, otherText.value, selectedReason.value)

            announcementsInteractor.sendComplaint(
                request,
                ::onComplaintSent,
                ::onStateChanged
            )
        }
    }

    private fun onStateChanged(state: UiState)
    {
        postState(state)
    }

    private fun onComplaintSent(response: Any?)
    {
        // A one-shot Event carries the success string for the screen to show.
        textLiveData.value = Event(application.getString(R.string.complaint_sent_successfully))
        navigate(NavigationAction.ShowLoading)
    }
}
