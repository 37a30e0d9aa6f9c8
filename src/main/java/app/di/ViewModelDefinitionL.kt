/*
 * Koin definition that builds an IssueRatingViewModel from an issue id and source given at request
 * time, plus two interactors resolved from the scope.
 */
package app.di

import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues2.IssuesInteractor
import org.koin.core.scope.Scope
import issue.rating.IssueRatingViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * It takes the same two String parameters, in the same order, as the IssueDetailViewModel
 * definition in ViewModelDefinitionJ.
 */
internal object ViewModelDefinitionL : Function2<Scope, ParametersHolder, IssueRatingViewModel> {
  // Parameters: issue id, issue source
  override fun invoke(p1: Scope, p2: ParametersHolder): IssueRatingViewModel =
      IssueRatingViewModel(p2.component1<String>(),
      p2.component2<String>(),
      p1.get<IssuesInteractor>(),
      p1.get<ProfileViewModel>())
}
