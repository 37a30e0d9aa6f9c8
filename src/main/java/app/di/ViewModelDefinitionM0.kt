/*
 * Koin definition that builds a ReceiptVotingViewModel from a PollCreationProvider, a PollsUseCase
 * and a StringResolver resolved from the scope.
 */
package app.di

import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import model.StringResolver
import org.koin.core.scope.Scope
import ui.receiptvoting.ReceiptVotingViewModel
import org.koin.core.parameter.ParametersHolder

internal object ViewModelDefinitionM0 : Function2<Scope, ParametersHolder,
    ReceiptVotingViewModel> {
  /**
   * The provider comes first here, unlike the poll creation definitions, where PollsUseCase leads.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder): ReceiptVotingViewModel =
      ReceiptVotingViewModel(p1.get<PollCreationProvider>(),
      p1.get<PollsUseCase>(),
      p1.get<StringResolver>())
}
