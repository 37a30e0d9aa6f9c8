/*
 * Loads the subjects allowed for a partly filled issue, filters them by search text and, once one
 * is chosen, checks for duplicate issues before navigating. Creating the view model starts the
 * load. Results land in a private LiveData, and a mapped LiveData applies the current search text
 * to them. Changing the text re-emits the stored list so the filter runs again. A pick triggers an
 * issue lookup, and whether duplicates come back decides which screen receives a copy of the DTO
 * with subject and type set.
 */
package newissue.subject

import android.annotation.SuppressLint
import model.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.issueform.IssueFormFragment
import app.issues2.IssuesInteractor
import app.ui.util.refreshValue
import navigation.NavigationAction
import issue.NewIssueDto
import issues.check.CheckIssueDuplicatesFragment
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.domain.server_models.response.SubjectsResponse

class SubjectSelectViewModel(
    private val newIssueDto: NewIssueDto,
    private val issuesInteractor: IssuesInteractor
) : BaseViewModel() {

    val subjects: LiveData<List<SubjectsResponse.Data>>
    var searchText = ""
        private set
    private val subjectsLiveData = MutableLiveData<List<SubjectsResponse.Data>>()
    var filterEnabled = false

    init {
        // The mapping must be assigned before loading so results arriving later pass through the
        // filter.
        subjects = subjectsLiveData.map { filterSubjects(it) }
        loadSubjects()
    }

    @SuppressLint("DefaultLocale")
    private fun filterSubjects(subjects: List<SubjectsResponse.Data>?): List<SubjectsResponse.Data> {
        // Matching is a case-insensitive substring test; a null name counts as empty, so "Math"
        // matches search "ATH".
        return (subjects?.toList() ?: emptyList()).filter {
            it.name.orEmpty().toLowerCase().contains(searchText.toLowerCase())
        }
    }

    private fun loadSubjects() {
        launchMain {
            // Filters by whichever object, category and user place ids the DTO already has; a
            // missing one is passed as null.
            issuesInteractor.loadSubjects(
                objectId = newIssueDto.objectId?.id,
                categoryId = newIssueDto.category?.id,
                userPlaceId = newIssueDto.userPlace?.id,
                onResultListener = ::handleSubjects,
                onErrorListener = ::handleState
            )
        }
    }

    private fun handleSubjects(response: SubjectsResponse) {
        subjectsLiveData.value = response.data.orEmpty()
    }

    private fun publishIssues(response: IssuesResponse, subject: NewIssueDto.Option, type: NewIssueDto.Option) {
        val duplicates = response.data?.issueInfoDtos
        // A null or empty duplicate list leads straight to the issue form. Otherwise the
        // duplicates screen also receives the whole response.
        val actionDirections = if (duplicates.isNullOrEmpty()) {
            NavigationAction.NavigateAction(
                IssueFormFragment.newInstance(newIssueDto.copy(subject = subject, type = type))
            )
        } else {
            NavigationAction.NavigateAction(
                CheckIssueDuplicatesFragment.newInstance(newIssueDto.copy(subject = subject, type = type), response)
            )
        }
        navigate(actionDirections)
    }

    fun submitIssue(subject: NewIssueDto.Option, type: NewIssueDto.Option) {
        launchMain {
            // Looks up issues for the chosen subject and user place; failures go to the shared
            // state handler instead of navigating.
            issuesInteractor.loadIssue(
                subject.id,
                newIssueDto.userPlace?.id,
                { publishIssues(it, subject, type) },
                ::handleState
            )
        }
    }

    fun setSearchText(text: String) {
        searchText = text
        // Re-emits the unchanged list so the mapped `subjects` re-filters with the new text.
        subjectsLiveData.refreshValue()
    }
}
