package app.di

import indications.GetElectricityUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Each invocation constructs a new GetElectricityUseCase, taking indicationsService from p1 by
 * type.
 */
internal object LoadIndicationsUseCaseFactory: Function2<Scope, a_2, GetElectricityUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetElectricityUseCase = GetElectricityUseCase(
        indicationsService = p1.get(),
    )
}
