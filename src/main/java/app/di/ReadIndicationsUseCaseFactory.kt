package app.di

import domain.GetCountersInfoInteractor
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * GetCountersInfoInteractor needs only indicationsService, resolved from p1 by its parameter type.
 */
internal object ReadIndicationsUseCaseFactory: Function2<Scope, DefinitionParameters, GetCountersInfoInteractor> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetCountersInfoInteractor = GetCountersInfoInteractor(
        indicationsService = p1.get(),
    )
}
