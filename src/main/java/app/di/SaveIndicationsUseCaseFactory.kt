package app.di

import domain.AddIndicationUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * p1.get() resolves indicationsService by its declared type and throws if that type is
 * unregistered.
 */
internal object SaveIndicationsUseCaseFactory: Function2<Scope, a_2, AddIndicationUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): AddIndicationUseCase = AddIndicationUseCase(
        indicationsService = p1.get(),
    )
}
