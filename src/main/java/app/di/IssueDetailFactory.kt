package app.di

import app.issueform.NewIssueViewModel
import app.issues2.IssuesInteractor
import model.StringResolver
import issue.NewIssueDto

/**
 * The NewIssueDto from index 0 comes first, followed by the interactor and StringResolver.
 */
internal val LocationFactory: (bb.a_2, ya.a_2) -> NewIssueViewModel = { scope, params ->
    val issueDto: NewIssueDto = params.a(0, NewIssueDto::class)
    NewIssueViewModel(
        issueDto,
        scope.g(IssuesInteractor::class, null, null),
        scope.g(StringResolver::class, null, null),
    )
}
