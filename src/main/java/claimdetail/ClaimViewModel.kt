/*
 * Loads one claim for ownerId as soon as the view model is created and turns it into display rows:
 * the claim itself, numbered questions, and sometimes an offline-poll row. That row's click opens
 * the OSS document screen. The claim's address is resolved from its unom and published separately.
 * refresh fetches an owner-message download link, and file download progress is exposed as events.
 * Interactor errors go to handleState.
 */
package claimdetail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.claims.ClaimOfflinePollItem
import app.claims.ClaimQuestionItem
import app.download.FileOpener
import app.file.DownloadingProgress
import app.file.RemoteFile
import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor
import kotlinx.coroutines.flow.map
import ru.telralor.ed.environment.enums.PollType
import model.Event
import model.ListItem
import navigation.NavigationAction
import app.ui.ossdocument.OssDocumentFragment
import ru.telralor.ed.domain.server_models.response.ClaimResponse
import ru.telralor.ed.domain.server_models.response.ClaimsResponse.Claim
import ru.telralor.ed.domain.server_models.response.OwnerMessageDownloadResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.enums.ClaimStatus
import app.profile.ProfileViewModel

/**
 * ownerId drives the claim request, the download-link request and the document screen opened from
 * the offline-poll row.
 */
class ClaimViewModel(
    private val ownerId: Long,
    private val pollsInteractor: PollsUseCase,
    profileInteractor: ProfileInteractor,
    private val remoteFileUtil: FileOpener
) : ProfileViewModel(profileInteractor) {

    private val claimLiveData = MutableLiveData<Claim>()
    private val addressLiveData = MutableLiveData<AddressResponse>()

    val items = MutableLiveData<List<ListItem>>()
    val actionResult = MutableLiveData<Event<Unit>>()
    val address: MutableLiveData<AddressResponse>
        get() = addressLiveData

    init {
        // Runs at construction, so items fill without any call from the UI.
        observeClaims()
    }

    private fun observeClaims() {
        launchMain {
            pollsInteractor.getClaim(
                ownerId,
                onSuccess = ::handleClaimResponse,
                onError = ::handleState)
        }
    }

    private fun handleClaimResponse(response: ClaimResponse) {
        launchMain {
            // The !! throws when the response has no claim, so in that case no address or items
            // are posted.
            claimLiveData.postValue(response.claim!!)
            val addressResponse =
                response.claim?.unom?.let { loadAddressByUnom(it.toInt()) }
            addressLiveData.postValue(addressResponse)
            val status = response.claim?.status
            val pollType = response.claim?.pollType
            val dit = response.claim?.dit
            // For example, OSS with dit false and status VERIFICATION shows the row. A null dit
            // hides it, because null is not equal to false.
            val canResendOfflinePoll =
                status != ClaimStatus.REJECTED && pollType == PollType.OSS && dit == false
            // Numbering starts at 1, so index 2 becomes question 3.
            val questions = response.claim?.questions?.mapIndexed { index, question ->
                ClaimQuestionItem(index + 1, question)
            } ?: emptyList()
            // The list is typed nullable so response.claim can be added as is; filterNotNull then
            // drops it if it is null.
            items.postValue(mutableListOf<ListItem?>().apply {
                add(response.claim)
                addAll(questions)
                if (canResendOfflinePoll) {
                    add(ClaimOfflinePollItem(
                        claimId = response.claim?.id,
                        inReestr = response.claim?.inReestr ?: false,
                        status = status ?: ClaimStatus.VERIFICATION,
                        onClick = { requestReload() }))
                }
            }.filterNotNull())
        }
    }

    private fun handleDownloadLink(response: OwnerMessageDownloadResponse) {
        downloadLinkLiveData.postValue(Event(response))
    }

    private val downloadLinkLiveData = MutableLiveData<Event<OwnerMessageDownloadResponse>>()
    private fun requestReload(){
        navigate(NavigationAction.Navigate(OssDocumentFragment.newInstance(ownerId)))
    }

    val downloadLink: MutableLiveData<Event<OwnerMessageDownloadResponse>>
        get() = downloadLinkLiveData

    fun downloadFile(context: Context, file: RemoteFile) {
        launchIo { remoteFileUtil.downloadFile(context, file) }
    }

    /**
     * Wrapping each progress value in an Event lets observers handle it once.
     */
    val fileState: LiveData<Event<DownloadingProgress>> =
        remoteFileUtil.progressFlow().map { Event(it) }.asLiveData()

    val claim: MutableLiveData<Claim>
        get() = claimLiveData

    /**
     * This does not reload the claim; it only posts a new download link through downloadLink.
     */
    fun refresh() {
        launchMain {
            pollsInteractor.getOwnerMessageDownload(
                ownerId,
                onSuccess = ::handleDownloadLink,
                onError = ::handleState)
        }
    }

}
