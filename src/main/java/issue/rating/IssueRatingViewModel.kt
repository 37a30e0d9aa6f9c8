/*
 * Sends one grade for a fixed issue as a RATE action and publishes the server's reply. The issue
 * id and source are set at construction. rateIssue builds the request from them and the grade's
 * name, then runs it through the interactor inside launchMain. The interactor's reply is set on
 * responseLiveData for the fragment to observe, and state changes go to the inherited handleState.
 */
package issue.rating

import androidx.lifecycle.MutableLiveData
import app.profile.ProfileViewModel
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.request.IssueGrade
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.enums.IssueAction

class IssueRatingViewModel(private var issueId: String,private var issueSource:String,
                           private val issuesInteractor: IssuesInteractor,
                           profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor){
    private val responseLiveData = MutableLiveData<IssuesResponse>()
    fun getResponseLiveData():MutableLiveData<IssuesResponse> = responseLiveData

    fun rateIssue(issueGrade: IssueGrade){
        launchMain {
            // The request uses the grade's name, not the value the fragment shows as its label.
            val request = IssueActionRequest.createRateAction(issueId,issueSource,issueGrade.name)
            val action = IssueAction.RATE.name
            issuesInteractor.performIssueAction(action,request,{
                getResponseLiveData().value = it
            }, ::handleState)
        }
    }
}
