package app.di

import app.indications.GetLastIndicationUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * GetLastIndicationUseCase gets indicationsService from p1, and a missing definition makes invoke
 * throw.
 */
internal object GetLastIndicationUseCaseFactory: Function2<Scope, a_2, GetLastIndicationUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetLastIndicationUseCase = GetLastIndicationUseCase(
        indicationsService = p1.get(),
    )
}
