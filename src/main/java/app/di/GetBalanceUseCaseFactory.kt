package app.di

import app.indications.GetBalanceUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Each call builds a GetBalanceUseCase, resolving indicationsService from the scope p1.
 */
internal object GetBalanceUseCaseFactory: Function2<Scope, a_2, GetBalanceUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetBalanceUseCase = GetBalanceUseCase(
        indicationsService = p1.get(),
    )
}
