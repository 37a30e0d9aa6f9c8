/*
 * Koin definition that builds app.ui.polls.PollCreationViewModel from four dependencies, including
 * an AttachedFileVerifier that the other poll creation definitions do not pass.
 */
package app.di

import app.download.AttachedFileVerifier
import app.ui.polls.PollCreationViewModel
import app.upload2.PollCreationProvider
import model.StringResolver
import org.koin.core.scope.Scope
import app.issues2.PollsUseCase
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionK0 : Function2<Scope, ParametersHolder, PollCreationViewModel> {
  /**
   * The arguments are positional, so reordering them breaks the match with the constructor.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): PollCreationViewModel =
      PollCreationViewModel(p1.get<PollsUseCase>(),
      p1.get<PollCreationProvider>(),
      p1.get<StringResolver>(),
      p1.get<AttachedFileVerifier>())
}
