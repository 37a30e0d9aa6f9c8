/*
 * Koin definition that builds an IssuesViewModel around the IssuesInteractor resolved from the
 * scope and ignores runtime parameters.
 */
package app.di

import app.issues.IssuesViewModel
import app.issues2.IssuesInteractor
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionO : Function2<Scope, ParametersHolder, IssuesViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): IssuesViewModel =
      IssuesViewModel(p1.get<IssuesInteractor>())
}
