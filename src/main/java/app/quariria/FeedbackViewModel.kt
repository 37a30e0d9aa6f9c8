/*
 * Backs a feedback form. Construction starts both the address request and the profile load. The
 * profile fills the address spinner list, with a placeholder at its head, and sets the user's
 * email. Picking an address stores its id in selectedAddressId and fetches text for that place.
 * submit reads the same selection to build a multipart request from the form fields and the
 * attached files. The UI watches the LiveData returned by the getters, and success arrives as a
 * one-shot event.
 */
package app.quariria

import android.content.Context
import androidx.lifecycle.MutableLiveData
import domain.UserInfo
import domain.toFeedbackAddresses
import app.download.appendItems
import app.download.removeAllOccurrences
import app.file.LocalFile
import app.issues2.AddressInteractor
import app.issues2.FeedbackInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Analytics2
import model.AnalyticsTracker
import model.BaseProgressViewModel
import model.Event
import model.StringResolver
import navigation.NavigationAction
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.SubmissionRequest
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.SubmissionResponse
import app.attachments.AddressSpinnerItem
import userinfo.GetUserInfoUseCase
import app.ui.util.createMultipartPart
import app.ui.util.valueAt

class FeedbackViewModel(
    private val context: Context,
    private val feedbackInteractor: FeedbackInteractor,
    private val addressInteractor: AddressInteractor,
    resourceManager: StringResolver,
    private val getUserInfo: GetUserInfoUseCase
) : BaseProgressViewModel() {

    // Placeholder entry kept at the top of the address list
    private val placeholderAddress = AddressSpinnerItem(
        -1,
        resourceManager.getString(R.string.choose_address_spinner),
        null
    )

    /**
     * Every getter below returns these holders as MutableLiveData, so callers can also write to
     * them.
     */
    private val files = MutableLiveData<List<LocalFile>>()
    private val addresses = MutableLiveData<List<AddressSpinnerItem>>()
    private val selectedAddressId = MutableLiveData<Int>()
    private val submissionState = MutableLiveData<Event<Unit>>()
    private val userEmail = MutableLiveData<String>()
    private val addressesError = MutableLiveData<Event<AddressesErrorResponse>>()
    private val errorMessage = MutableLiveData<Event<String>>()

    /**
     * Both loads start here, so observers may see addresses and email arrive only after the
     * profile has loaded.
     */
    init {
        loadAddresses()
        loadUserProfile()
    }

    fun loadAddresses() {
        launchMain {
            addressInteractor.getAddresses(
                "feedbackMyUO",
                { addressesError.value = Event(it) },
                { state ->
                    handleState(state)
                }
            )
        }
    }

    private fun loadPlaceDetails(addressId: Int?) {
        launchMain {
            feedbackInteractor.fetchFeedbackText(
                addressId,
                { errorText ->
                    if (errorText.isNullOrEmpty().not()) {
                        // Resetting the selection to 0 means picking the same address again is no
                        // longer seen as a repeat by selectAddress, so the fetch can be retried.
                        // Null or empty error text is ignored.
                        selectedAddressId.value = 0
                        errorMessage.value = Event(errorText!!)
                    }
                },
                { state ->
                    handleState(state)
                })
        }
    }

    private fun loadUserProfile() {
        launchWithLoading {
            val userInfo = getUserInfo(true)
            // LiveData.value must be set on the main thread, so the result of the loading block is
            // applied there.
            withContext(Dispatchers.Main) {
                applyProfile(userInfo)
            }
        }
    }

    private fun handleSubmissionResponse(response: SubmissionResponse) {
        Analytics2.trackEvent("yo_message_send")
        AnalyticsTracker.trackAdjustEvent("yo_message_send")
        // The response body is not read. Two analytics events are recorded, then a Unit event is
        // posted for the UI.
        submissionState.value = Event(Unit)
    }

    private fun applyProfile(profile: UserInfo) {
        // A null mappingId becomes id 0. The placeholder (id -1) is then inserted at index 0, so
        // two profile addresses yield a three-item list.
        addresses.value = profile.toFeedbackAddresses()
            .map { AddressSpinnerItem(it.mappingId ?: 0, it.localAddressCaption, it) }
            .toMutableList()
            .apply {
                add(0, placeholderAddress)
            }
        userEmail.value = profile.user?.mail
    }

    fun setFiles(newFiles: List<LocalFile>) {
        files.appendItems(newFiles)
    }

    fun removeFile(file: LocalFile) {
        files.removeAllOccurrences(file)
    }

    fun getAddresses(): MutableLiveData<List<AddressSpinnerItem>> = addresses

    fun getUserEmail(): MutableLiveData<String> = userEmail

    fun getAddressesError(): MutableLiveData<Event<AddressesErrorResponse>> = addressesError

    fun getErrorMessage(): MutableLiveData<Event<String>> = errorMessage

    fun getFiles(): MutableLiveData<List<LocalFile>> = files

    fun getSelectedAddressId(): MutableLiveData<Int> = selectedAddressId

    fun getSubmissionState(): MutableLiveData<Event<Unit>> = submissionState

    /**
     * Only asks navigation to clear state. It does not reload addresses or the profile here.
     */
    fun refresh() {
        navigate(NavigationAction.ClearStateAction)
    }

    fun selectAddress(addressId: Int) {
        val currentId = selectedAddressId.value
        // Returns early for 0 and for the id already selected, so repeated selection callbacks
        // don't fetch again.
        if (addressId == 0 || (currentId != null && addressId == currentId)) return

        selectedAddressId.value = addressId

        val selectedAddress =
            addresses.valueAt(selectedAddressId) as AddressSpinnerItem?
        val userPlaceId = selectedAddress?.address?.userPlaceId
        // If no item resolves for the selection, userPlaceId is null and null is passed on to the
        // fetch.
        loadPlaceDetails(userPlaceId)
    }

    fun submit(email: String, subject: String, message: String) {
        val selectedAddress =
            addresses.valueAt(selectedAddressId) as AddressSpinnerItem?
        val userPlaceId = selectedAddress?.address?.userPlaceId
        val request = SubmissionRequest(
            userPlaceId,
            subject,
            message,
            email
        )
        // Each attached file becomes a part named "files", and all parts share progressCallback.
        // With no files, the request is sent with an empty list.
        val parts = files.value?.map {
            it.createMultipartPart(context, "files", progressCallback)
        } ?: emptyList()
        launchMain {
            feedbackInteractor.sendSubmission(request, parts, {
                handleSubmissionResponse(it)
            }, {
                handleState(it)
            })
        }
    }

}
