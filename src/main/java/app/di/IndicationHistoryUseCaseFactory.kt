package app.di

import indications.GetCounterUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Each call builds a fresh GetCounterUseCase, resolving indicationsService from p1 every
 * time.
 */
internal object IndicationHistoryUseCaseFactory: Function2<Scope, a_2, GetCounterUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetCounterUseCase = GetCounterUseCase(
        indicationsService = p1.get(),
    )
}
