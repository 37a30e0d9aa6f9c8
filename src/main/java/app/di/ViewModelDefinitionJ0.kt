/*
 * Koin definition that builds a PollDurationViewModel around the PollCreationProvider resolved
 * from the scope.
 */
package app.di

import app.upload2.PollCreationProvider
import polls.duration.PollDurationViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionJ0 : Function2<Scope, ParametersHolder, PollDurationViewModel> {
  /**
   * The parameters holder is not read.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): PollDurationViewModel =
      PollDurationViewModel(p1.get<PollCreationProvider>())
}
