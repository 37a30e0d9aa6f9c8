/*
 * Koin definition that builds app.polls.creation.PollCreationViewModel from a PollsUseCase, a
 * PollCreationProvider and a StringResolver.
 */
package app.di

import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import model.StringResolver
import app.polls.creation.PollCreationViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionN0 : Function2<Scope, ParametersHolder, PollCreationViewModel> {
  /**
   * It uses the same order as ViewModelDefinitionK0, but without the AttachedFileVerifier.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): PollCreationViewModel =
      PollCreationViewModel(p1.get<PollsUseCase>(),
      p1.get<PollCreationProvider>(),
      p1.get<StringResolver>())
}
