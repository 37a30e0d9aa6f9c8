/*
 * Loads one claim by claimId together with its address and attached files, and publishes each
 * through its own LiveData. The init block starts two requests. getClaim feeds
 * handleClaimResponse, which sets the claim and then looks up the address from the claim's unom.
 * getFilePaths feeds handleDocumentsResponse, which turns each file into a LoadDocumentItem.
 * Errors from both requests go to handleState from ProfileViewModel.
 */
package app.ui.ossdocument

import androidx.lifecycle.MutableLiveData
import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor
import app.loaddocument.LoadDocumentItem
import app.profile.ProfileViewModel
import model.ListItem
import ru.telralor.ed.domain.server_models.response.ClaimResponse
import ru.telralor.ed.domain.server_models.response.ClaimsResponse
import ru.telralor.ed.domain.server_models.response.FilePathsResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class ClaimViewModel(
    private val claimId: Long,
    private val pollsInteractor: PollsUseCase,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(
    profileInteractor
) {
    /**
     * Holds null when the response carries no claim.
     */
    val claimLiveData = MutableLiveData<ClaimsResponse.Claim?>()
    /**
     * Holds null when there is no claim or the claim has no unom. It is set after claimLiveData.
     */
    val addressLiveData = MutableLiveData<AddressResponse?>()
    val documentsLiveData = MutableLiveData<List<ListItem>>()
    /**
     * The two requests are launched separately, so observers must not rely on which LiveData fills
     * first.
     */
    init {
        observePolls()
        observeClaim()
    }
    private fun observePolls() {
        launchMain {
            pollsInteractor.getClaim(
                id = claimId,
                onSuccess = ::handleClaimResponse,
                onError = ::handleState
            )
        }
    }
    private fun observeClaim() {
        launchMain {
            pollsInteractor.getFilePaths(
                id = claimId,
                onSuccess = ::handleDocumentsResponse,
                onError = ::handleState
            )
        }
    }
    private fun handleClaimResponse(it: ClaimResponse) {
        launchMain {
            claimLiveData.value = it.claim
            // The address is only loaded when the claim carries a unom
            val address = it.claim?.unom?.let {
                loadAddressByUnom(it.toInt())
            }
            // Also set when null, so an address from an earlier value is cleared.
            addressLiveData.value = address

        }
    }
    private fun handleDocumentsResponse(it: List<FilePathsResponse>) {
        documentsLiveData.value = it.map {
            LoadDocumentItem(
                name = it.name,
                path = it.path
            )
        }.filterNotNull()
    }
}
