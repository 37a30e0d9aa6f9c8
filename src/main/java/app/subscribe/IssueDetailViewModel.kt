/*
 * Controls whether the subscribe option is offered for one issue and sends the user's choice to
 * the server. Profile updates from the ProfileViewModel base reach onUserInfoChanged and refresh
 * subscribedState, which the screen reads through getSubscribedState. The screen stores its choice
 * with setDesiredSubscribed, then calls onSubscribeClicked, which confirms or cancels the issue
 * through IssuesInteractor and opens IssuesFragment once done.
 */
package app.subscribe

import androidx.lifecycle.MutableLiveData
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor
import app.issues3.IssuesFragment
import app.profile.ProfileViewModel
import domain.UserInfo
import navigation.NavigationAction
import ru.telralor.ed.domain.server_models.response.IssuesResponse

class IssueDetailViewModel(
    private val issue: IssuesResponse.Data.IssueInfoDto,
    private val issuesInteractor: IssuesInteractor,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    /**
     * Starts as false, so a click with no earlier setDesiredSubscribed on an issue whose
     * subscribed flag is true leads to an unsubscribe.
     */
    private var desiredSubscribed: Boolean = false
    private val subscribedState = MutableLiveData<Boolean>()

    public override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    // Subscription is offered only for issues in progress that are not the user's own.
    private fun applyUserInfo(userInfo: UserInfo) {
        // A null status counts as not in progress and a null my as not the user's own: an
        // in-progress issue with my = null gives true, while my = true gives false.
        val statusAllowsSubscription = issue.status?.isInProgress() ?: false
        val notMine = !(issue.my ?: false)
        subscribedState.value = statusAllowsSubscription && notMine
    }

    private fun postSuccessResult() {
        navigate(NavigationAction.NavigateAction(IssuesFragment(), addToBackStack = true))
    }

    private fun subscribe() {
        launchMain {
            issuesInteractor.confirmIssue(
                uid = issue.id,
                processId = issue.source,
                onSuccess = { postSuccessResult() },
                onState = this::handleState
            )
        }
    }

    private fun unsubscribe() {
        launchMain {
            issuesInteractor.cancelIssue(
                uid = issue.id,
                processId = issue.source,
                onSuccess = { postSuccessResult() },
                onState = this::handleState
            )
        }
    }

    // The server is called only when the chosen state differs from the current one.
    fun onSubscribeClicked() {
        if (desiredSubscribed != issue.subscribed) {
            if (desiredSubscribed) {
                subscribe()
            } else {
                unsubscribe()
            }
        } else {
            postSuccessResult()
        }
    }

    fun getSubscribedState(): MutableLiveData<Boolean> {
        return subscribedState
    }

    fun setDesiredSubscribed(subscribed: Boolean) {
        desiredSubscribed = subscribed
    }
}
