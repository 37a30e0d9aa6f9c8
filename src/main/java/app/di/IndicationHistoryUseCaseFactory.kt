package app.di

import app.indications.IndicationHistoryUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Each call builds a fresh IndicationHistoryUseCase, resolving indicationsService from p1 every
 * time.
 */
internal object IndicationHistoryUseCaseFactory: Function2<Scope, a_2, IndicationHistoryUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): IndicationHistoryUseCase = IndicationHistoryUseCase(
        indicationsService = p1.get(),
    )
}
