/*
 * Builds a BalanceViewModel: the balance use case comes from the scope, and two more arguments are
 * read from the caller's parameters at positions 0 and 1, so both must be passed in that order.
 */
package app.di

import app.indications.GetBalanceUseCase
import electricity.balance.BalanceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileViewModelDefinition : Function2<Scope, DefinitionParameters, BalanceViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): BalanceViewModel {
        return BalanceViewModel(scope.get(GetBalanceUseCase::class, null, null), parametersHolder.get(0), parametersHolder.get(1))
    }
}
