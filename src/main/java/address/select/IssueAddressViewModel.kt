/*
 * Keeps a spinner list of the user's addresses in step with profile updates and turns a picked
 * address into a new issue. When the parent view model reports user info, onUserInfoChanged
 * rebuilds the list. Selecting an item runs issuesInteractor.loadUserPlace inside launchMain,
 * passing navigateToIssueMethodScreen and handleState as callbacks.
 */
package address.select

import ui.announcements.AddressesSpinnerItem
import androidx.lifecycle.MutableLiveData
import app.issues.IssueMethodFragment
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import domain.UserInfo
import domain.toAddresses
import issue.NewIssueDto
import model.UiState as State
import navigation.NavigationAction

class IssueAddressViewModel(
    val issuesInteractor: IssuesInteractor,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {
    val addresses = MutableLiveData<MutableList<AddressesSpinnerItem>>()

    private fun applyUserInfo(userInfo: UserInfo) {
        addresses.value =
            userInfo.toAddresses()
                .map { AddressesSpinnerItem(it.mappingId ?: 0, it.localAddressCaption, it, it.iconColor.createCircleDrawable()) }
                .toMutableList()
    }

    private fun navigateToIssueMethodScreen(item: AddressesSpinnerItem) {
        // Caption and place id are both null when the item carries no response, and the issue is
        // still built.
        val issue = NewIssueDto(NewIssueDto.Option(item.response?.localAddressCaption, item.response?.userPlaceId))
        navigate(NavigationAction.NavigateAction(IssueMethodFragment.newInstance(issue)))
    }

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    fun onAddressSelected(item: AddressesSpinnerItem) {
        launchMain {
            issuesInteractor.loadUserPlace(item, item.response?.userPlaceId, ::navigateToIssueMethodScreen, ::handleState)
        }
    }
}
