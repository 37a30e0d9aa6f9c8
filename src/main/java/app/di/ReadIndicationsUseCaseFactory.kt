package app.di

import app.indications.ReadIndicationsUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * ReadIndicationsUseCase needs only indicationsService, resolved from p1 by its parameter type.
 */
internal object ReadIndicationsUseCaseFactory: Function2<Scope, a_2, ReadIndicationsUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): ReadIndicationsUseCase = ReadIndicationsUseCase(
        indicationsService = p1.get(),
    )
}
