/*
 * Holds the list of issues from a server response and turns user choices into navigation actions.
 * The list is filled once at construction from the response; openIssue looks an entry up by pager
 * index, and openCreateIssue starts the issue form with the new issue.
 */
package issues.check

import androidx.lifecycle.MutableLiveData
import app.issueform.IssueFormFragment
import app.issues3.IssuesFragment
import app.subscribe.SubscribeIssueFragment
import issue.NewIssueDto
import model.BaseViewModel
import navigation.NavigationAction
import ru.telralor.ed.domain.server_models.response.IssuesResponse

class IssuesViewModel(
    private val issueDto: NewIssueDto,
    issuesResponse: IssuesResponse
) : BaseViewModel() {

    /**
     * The starting value is null when the response has no data or no issue list.
     */
    private val issuesLiveData: MutableLiveData<List<IssuesResponse.Data.IssueInfoDto>> =
        MutableLiveData(issuesResponse.data?.issueInfoDtos)

    fun getIssues(): MutableLiveData<List<IssuesResponse.Data.IssueInfoDto>> = issuesLiveData


    fun openCreateIssue() {
        navigate(NavigationAction.NavigateAction(IssueFormFragment.newInstance(issueDto)))
    }

    /**
     * With two issues, position 1 opens SubscribeIssueFragment for the second one; position 5, or
     * a null list, falls back to IssuesFragment with removeExisting = true.
     */
    fun openIssue(existingPosition: Int) {
        issuesLiveData.value?.getOrNull(existingPosition)?.let {
            navigate(NavigationAction.NavigateAction(SubscribeIssueFragment.newInstance(it)))
        } ?: navigate(NavigationAction.NavigateAction(IssuesFragment(), removeExisting = true))
    }
}
