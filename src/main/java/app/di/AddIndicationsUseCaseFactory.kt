package app.di

import app.indications.AddIndicationsUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Each call constructs an AddIndicationsUseCase, with indicationsService looked up in p1 by type.
 */
internal object AddIndicationsUseCaseFactory: Function2<Scope, a_2, AddIndicationsUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): AddIndicationsUseCase = AddIndicationsUseCase(
        indicationsService = p1.get(),
    )
}
