package app.di

import indications.GetCountersUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * GetCountersUseCase is built from p1's indicationsService, and a failed lookup propagates
 * out of invoke.
 */
internal object IndicationValidatorUseCaseFactory: Function2<Scope, DefinitionParameters, GetCountersUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetCountersUseCase = GetCountersUseCase(
        indicationsService = p1.get(),
    )
}
