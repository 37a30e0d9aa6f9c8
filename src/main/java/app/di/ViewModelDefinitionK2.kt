package app.di

import android.content.Context
import app.issues.reject.IssueDetailViewModel
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.scope.Scope
import issue.detail.IssueDetailViewModel.IssueItem
import org.koin.core.parameter.ParametersHolder

/**
 * Builds the app.issues.reject IssueDetailViewModel from a whole IssueItem, unlike
 * ViewModelDefinitionJ, which takes id and source strings.
 */
internal object ViewModelDefinitionK2 : Function2<Scope, ParametersHolder, IssueDetailViewModel> {
  // Parameter: issue item
  override fun invoke(p1: Scope, p2: ParametersHolder): IssueDetailViewModel =
      IssueDetailViewModel(p2.component1<IssueItem>(),
      p1.get<IssuesInteractor>(),
      p1.get<ProfileViewModel>(),
      p1.get<Context>())
}
