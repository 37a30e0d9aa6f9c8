/*
 * Builds IssueDetailViewModel for one issue: the caller passes the issue's IssueInfoDto, and the
 * issues and profile interactors come from the scope.
 */
package app.di

import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.subscribe.IssueDetailViewModel
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IssueDetailsViewModelDefinition : Function2<Scope, DefinitionParameters, IssueDetailViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): IssueDetailViewModel {
        // The issue DTO must be at parameter index 0, where elementAt checks it against
        // IssuesResponse.Data.IssueInfoDto.
        return IssueDetailViewModel(parametersHolder.elementAt(0, IssuesResponse.Data.IssueInfoDto::class), scope.get(IssuesInteractor::class, null, null), scope.get(ProfileViewModel::class, null, null))
    }
}
