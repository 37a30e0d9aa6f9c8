/*
 * Builds an ElectricityIndicationsViewModel from three use cases in the scope. Its third
 * constructor argument is the first definition parameter.
 */
package app.di

import electricity.ElectricityIndicationsViewModel
import app.indications.GetLastIndicationUseCase
import app.indications.GetBalanceUseCase
import app.indications.AddIndicationsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * params.get(0) takes its type from the constructor's third argument, so whatever the caller
 * passes first must match that type.
 */
internal val ContractorFactory: (Scope, DefinitionParameters) -> ElectricityIndicationsViewModel = { scope, params ->
    ElectricityIndicationsViewModel(
        scope.get(GetLastIndicationUseCase::class, null, null),
        scope.get(GetBalanceUseCase::class, null, null),
        params.get(0),
        scope.get(AddIndicationsUseCase::class, null, null)
    )
}
