package app.di

import android.content.Context
import app.issues.reject.IssueRejectViewModel
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor
import org.koin.core.scope.Scope
import issue.detail.IssueDetailViewModel.IssueItem
import org.koin.core.parameter.ParametersHolder

/**
 * Builds the IssueRejectViewModel from a whole IssueItem, unlike
 * ViewModelDefinitionJ, which takes id and source strings.
 */
internal object ViewModelDefinitionK2 : Function2<Scope, ParametersHolder, IssueRejectViewModel> {
  // Parameter: issue item
  override fun invoke(p1: Scope, p2: ParametersHolder): IssueRejectViewModel =
      IssueRejectViewModel(p2.component1<IssueItem>(),
      p1.get<IssuesInteractor>(),
      p1.get<ProfileInteractor>(),
      p1.get<Context>())
}
