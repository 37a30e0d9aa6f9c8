package app.di

import domain.GetCountersInfoInteractor
import org.koin.core.scope.Scope
import ya.a_2

/**
 * GetCountersInfoInteractor needs only indicationsService, resolved from p1 by its parameter type.
 */
internal object ReadIndicationsUseCaseFactory: Function2<Scope, a_2, GetCountersInfoInteractor> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetCountersInfoInteractor = GetCountersInfoInteractor(
        indicationsService = p1.get(),
    )
}
