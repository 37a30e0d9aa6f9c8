package app.di

import newissue.subject.SubjectSelectViewModel
import app.issues2.IssuesInteractor
import issue.NewIssueDto

/**
 * The NewIssueDto read at index 0 is passed before IssuesInteractor.
 */
internal val ContractFactory: (bb.a_2, ya.a_2) -> SubjectSelectViewModel = { scope, params ->
    val issueDto: NewIssueDto = params.a(0, NewIssueDto::class)
    SubjectSelectViewModel(
        issueDto,
        scope.g(IssuesInteractor::class, null, null),
    )
}
