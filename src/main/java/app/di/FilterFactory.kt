package app.di

import electricity.ElectricityIndicationsViewModel
import app.indications.GetLastIndicationUseCase
import app.indications.GetBalanceUseCase
import app.indications.AddIndicationsUseCase

/**
 * The positional value at index 0 is the third argument, between GetBalanceUseCase and
 * AddIndicationsUseCase, not the first.
 */
internal val ContractorFactory: (bb.a_2, ya.a_2) -> ElectricityIndicationsViewModel = { scope, params ->
    ElectricityIndicationsViewModel(
        scope.g(GetLastIndicationUseCase::class, null, null),
        scope.g(GetBalanceUseCase::class, null, null),
        params.b(0),
        scope.g(AddIndicationsUseCase::class, null, null)
    )
}
