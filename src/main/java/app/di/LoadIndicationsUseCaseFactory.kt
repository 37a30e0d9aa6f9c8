package app.di

import indications.GetElectricityUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Each invocation constructs a new GetElectricityUseCase, taking indicationsService from p1 by
 * type.
 */
internal object LoadIndicationsUseCaseFactory: Function2<Scope, DefinitionParameters, GetElectricityUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetElectricityUseCase = GetElectricityUseCase(
        indicationsService = p1.get(),
    )
}
