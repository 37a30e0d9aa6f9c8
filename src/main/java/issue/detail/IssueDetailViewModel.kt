/*
 * Holds the state of one issue's detail screen and runs the actions taken on it. Whenever the
 * profile base class reports user info, the issue is fetched by its id and source, and
 * handleIssueDetail turns the first issue in the response into an IssueItem posted to
 * issueItemLiveData. That stored item is the shared state: performAction, followIssue and
 * unfollowIssue read its id and source, so they depend on a load having finished first. Action
 * results refresh the item and fire a unit event, while follow and unfollow results show a dialog
 * and fire a Boolean event.
 */
package issue.detail

import android.os.Parcelable

import androidx.lifecycle.MutableLiveData

import kotlinx.parcelize.Parcelize

import app.profile.ProfileViewModel

import app.issues.reject.IssueRejectFragment
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor

import navigation.NavigationAction

import model.Event
import model.StringResolver

import domain.UserInfo

import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.enums.IssueAction

class IssueDetailViewModel(
    private var issueId: String,
    private var issueSource: String,
    private val issuesInteractor: IssuesInteractor,
    private val resourceManager: StringResolver,
    profileInteractor: ProfileInteractor,
) : ProfileViewModel(profileInteractor) {
    /**
     * Parcelable, and the current instance is handed to IssueRejectFragment.newInstance; issueInfo
     * is null when the response held no issue.
     */
    @Parcelize
    data class IssueItem(
        val issueInfo: IssuesResponse.Data.IssueInfoDto?,
        val address: AddressResponse?,
        val canFollow: Boolean
    ) : Parcelable


    /**
     * Last item built by handleIssueDetail; it stays null until the first load succeeds, and every
     * later action reads the issue id and source from it.
     */
    private val issueItemLiveData = MutableLiveData<IssueItem>()

    private val unitEventLiveData = MutableLiveData<Event<Unit>>()

    private val subscribeEventLiveData = MutableLiveData<Event<Boolean>>()

    fun getIssueItemLiveData(): MutableLiveData<IssueItem> = issueItemLiveData

    fun getSubscribeEventLiveData(): MutableLiveData<Event<Boolean>> = subscribeEventLiveData


    fun getUnitEventLiveData(): MutableLiveData<Event<Unit>> =
        unitEventLiveData


    /**
     * Success callback for both follow and unfollow: the Boolean passed in by the interactor picks
     * the dialog message and is then forwarded to subscribeEventLiveData after the dialog is
     * requested.
     */
    private fun showSubscribeResult(subscribe: Boolean) {
        this.showDialog(
            resourceManager.getString(R.string.dialog_title_thanks),
            resourceManager.getString(
                if (subscribe) {
                    R.string.succes_subscribe_issue
                } else {
                    R.string.succes_unsubscribe_issue
                }
            )
        )
        subscribeEventLiveData.value = Event(subscribe)
    }


    private fun loadIssue() {
        launchRequest {
            issuesInteractor.loadIssueItems(
                issueId,
                issueSource,
                this::handleIssueDetail,
                this::handleState
            )
        }
    }

    private fun emitUnitResultNow() {
        unitEventLiveData.value = Event(Unit)
    }


    /**
     * Each reported user info change triggers a fresh load of the issue.
     */
    override fun onUserInfoChanged(userInfo: UserInfo) {
        loadIssue()
    }

    /**
     * Only the first entry of issueInfoDtos is used. If that list is empty or missing, issueInfo
     * is null and isInProgress falls back to false, so canFollow is false whatever the address
     * check returns.
     */
    fun handleIssueDetail(it: ru.telralor.ed.domain.server_models.response.IssuesResponse) {

        val unom = it?.data?.issueInfoDtos?.getOrNull(0)?.userPlaceDto?.unom
        val hasConfirmedAddress = hasConfirmedAddress(unom)
        val isInProgress = it?.data?.issueInfoDtos?.getOrNull(0)?.status?.isInProgress() ?: false
        val my = it?.data?.issueInfoDtos?.getOrNull(0)?.my ?: false
        // Only someone else's issue that is in progress at a confirmed address can be followed
        val canFollow = hasConfirmedAddress && isInProgress && !my

        issueItemLiveData.value =
            IssueItem(
                it?.data?.issueInfoDtos?.getOrNull(0),
                findAddressByUnom(
                    it?.data?.issueInfoDtos?.getOrNull(0)?.userPlaceDto?.unom
                ),
                canFollow
            )
    }

    fun performAction(action: String) {
        // Reject sends no request here; it only navigates to the reject screen with the current
        // item, which is null if nothing has loaded yet.
        if (action == IssueAction.REJECT.name) {
            navigate(
                NavigationAction.NavigateAction(
                    IssueRejectFragment.newInstance(
                        issueItemLiveData.value
                    )
                )
            )
        } else {
            launchRequest {
                val issueItem = issueItemLiveData.value
                // Without a loaded item no request is sent and neither callback runs.
                if (issueItem != null) {
                    // The third argument is always the literal "comment", whichever action is
                    // performed.
                    val request = IssueActionRequest.create(
                        issueItem.issueInfo?.id,
                        issueItem.issueInfo?.source,
                        "comment"
                    )
                    issuesInteractor.performIssueAction(
                        action,
                        request,
                        {
                            // The response is rendered before the unit event fires, so observers
                            // reacting to the event already see the updated item.
                            handleIssueDetail(it)
                            emitUnitResultNow()
                        },
                        ::handleState
                    )
                }
            }
        }
    }

    fun openLinkedIssue(id: String?, source: String?) {
        navigate(
            NavigationAction.NavigateAction(
                IssueDetailFragment.newInstance(id, source)
            )
        )
    }

    fun followIssue() {
        launchRequest {
            // id and source are null if no item has loaded yet; they are passed on unchanged.
            val id = issueItemLiveData.value?.issueInfo?.id
            val source = issueItemLiveData.value?.issueInfo?.source
            issuesInteractor.confirmIssue(id, source, this::showSubscribeResult, this::handleState)
        }
    }

    fun unfollowIssue() {
        launchRequest {
            val id = issueItemLiveData.value?.issueInfo?.id
            val source = issueItemLiveData.value?.issueInfo?.source
            // Same flow as followIssue but through cancelIssue; its success also goes through
            // showSubscribeResult.
            issuesInteractor.cancelIssue(id, source, this::showSubscribeResult, this::handleState)
        }
    }

}
