package app.di

import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.subscribe.IssueDetailViewModel
import ru.telralor.ed.domain.server_models.response.IssuesResponse

object IssueDetailsViewModelDefinition : Function2<bb.a_2, ya.a_2, IssueDetailViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): IssueDetailViewModel {
        // issueDto sits at index 0 and is requested as IssuesResponse.Data.IssueInfoDto, so
        // callers must pass that type first.
        return IssueDetailViewModel(parametersHolder.a(0, IssuesResponse.Data.IssueInfoDto::class), scope.g(IssuesInteractor::class, null, null), scope.g(ProfileViewModel::class, null, null))
    }
}
