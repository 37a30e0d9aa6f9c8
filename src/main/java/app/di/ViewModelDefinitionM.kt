/*
 * Koin definition that builds an IssuesFilterViewModel solely from the first runtime parameter.
 */
package app.di

import org.koin.core.scope.Scope
import sd.IssuesFilterViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * The type of component1 is inferred from the constructor parameter, so the value passed must
 * match it.
 */
internal object ViewModelDefinitionM : Function2<Scope, ParametersHolder, IssuesFilterViewModel> {
  // Parameter: list of filters
  override fun invoke(p1: Scope, p2: ParametersHolder): IssuesFilterViewModel =
      IssuesFilterViewModel(p2.component1())
}
