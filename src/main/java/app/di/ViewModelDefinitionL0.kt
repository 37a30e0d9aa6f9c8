/*
 * Koin definition that builds app.decision.PollCreationViewModel, a different class from the other
 * PollCreationViewModel types, around the PollCreationProvider.
 */
package app.di

import app.decision.PollCreationViewModel
import app.upload2.PollCreationProvider
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionL0 : Function2<Scope, ParametersHolder, PollCreationViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): PollCreationViewModel =
      PollCreationViewModel(p1.get<PollCreationProvider>())
}
