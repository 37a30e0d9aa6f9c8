package app.di

import indications.GetCounterUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Each call builds a fresh GetCounterUseCase, resolving indicationsService from p1 every
 * time.
 */
internal object IndicationHistoryUseCaseFactory: Function2<Scope, DefinitionParameters, GetCounterUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetCounterUseCase = GetCounterUseCase(
        indicationsService = p1.get(),
    )
}
