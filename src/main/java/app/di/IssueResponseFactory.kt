/*
 * Builds an IssuesViewModel only from definition parameters: a NewIssueDto at index 0 and an
 * IssuesResponse at index 1. The scope is never used.
 */
package app.di

import issues.check.IssuesViewModel
import issue.NewIssueDto
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both values are required, and their order is fixed.
 */
internal val DesignIdsFactory: (Scope, DefinitionParameters) -> IssuesViewModel = { scope, params ->
    val issueDto: NewIssueDto = params.elementAt(0, NewIssueDto::class)
    val issuesResponse: IssuesResponse = params.elementAt(1, IssuesResponse::class)
    IssuesViewModel(
        issueDto,
        issuesResponse
    )
}
