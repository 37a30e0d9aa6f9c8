package app.di

import app.indications.LoadIndicationsUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Each invocation constructs a new LoadIndicationsUseCase, taking indicationsService from p1 by
 * type.
 */
internal object LoadIndicationsUseCaseFactory: Function2<Scope, a_2, LoadIndicationsUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): LoadIndicationsUseCase = LoadIndicationsUseCase(
        indicationsService = p1.get(),
    )
}
