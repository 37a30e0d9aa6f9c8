package app.di

import indications.GetCountersUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * GetCountersUseCase is built from p1's indicationsService, and a failed lookup propagates
 * out of invoke.
 */
internal object IndicationValidatorUseCaseFactory: Function2<Scope, a_2, GetCountersUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetCountersUseCase = GetCountersUseCase(
        indicationsService = p1.get(),
    )
}
