/*
 * Koin definition that builds an IssueDetailViewModel from two positional runtime parameters and
 * three dependencies resolved from the scope.
 */
package app.di

import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import model.StringResolver
import org.koin.core.scope.Scope
import issue.detail.IssueDetailViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * Callers must pass both strings in order, with the id first and then the source; a missing or
 * non-String value makes the positional lookup fail.
 */
internal object ViewModelDefinitionJ : Function2<Scope, ParametersHolder, IssueDetailViewModel> {
  // Parameters: issue id, issue source
  override fun invoke(p1: Scope, p2: ParametersHolder): IssueDetailViewModel =
      IssueDetailViewModel(p2.component1<String>(),
      p2.component2<String>(),
      p1.get<IssuesInteractor>(),
      p1.get<StringResolver>(),
      p1.get<ProfileViewModel>())
}
