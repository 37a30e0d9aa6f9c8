package app.di

import app.indications.GetBalanceUseCase
import electricity.balance.BalanceViewModel

object ProfileViewModelDefinition : Function2<bb.a_2, ya.a_2, BalanceViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): BalanceViewModel {
        // Index 0 feeds address and index 1 feeds balance, so callers must pass them in that
        // order.
        return BalanceViewModel(scope.g(GetBalanceUseCase::class, null, null), parametersHolder.b(0), parametersHolder.b(1))
    }
}
