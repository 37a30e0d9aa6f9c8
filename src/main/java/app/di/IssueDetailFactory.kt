/*
 * Builds a NewIssueViewModel around a NewIssueDto given as the first definition parameter.
 * IssuesInteractor and StringResolver come from the scope.
 */
package app.di

import app.issueform.NewIssueViewModel
import app.issues2.IssuesInteractor
import model.StringResolver
import issue.NewIssueDto
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Callers must put the NewIssueDto at index 0.
 */
internal val LocationFactory: (Scope, DefinitionParameters) -> NewIssueViewModel = { scope, params ->
    val issueDto: NewIssueDto = params.elementAt(0, NewIssueDto::class)
    NewIssueViewModel(
        issueDto,
        scope.get(IssuesInteractor::class, null, null),
        scope.get(StringResolver::class, null, null),
    )
}
