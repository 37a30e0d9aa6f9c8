/*
 * Builds a SubjectSelectViewModel from a NewIssueDto, the first definition parameter, and the
 * scope's IssuesInteractor.
 */
package app.di

import newissue.subject.SubjectSelectViewModel
import app.issues2.IssuesInteractor
import issue.NewIssueDto
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Callers must supply the DTO at index 0.
 */
internal val ContractFactory: (Scope, DefinitionParameters) -> SubjectSelectViewModel = { scope, params ->
    val issueDto: NewIssueDto = params.elementAt(0, NewIssueDto::class)
    SubjectSelectViewModel(
        issueDto,
        scope.get(IssuesInteractor::class, null, null),
    )
}
