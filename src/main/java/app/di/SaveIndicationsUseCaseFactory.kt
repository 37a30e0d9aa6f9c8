/*
 * Creates a new AddIndicationUseCase per invoke, injecting indicationsService looked up in the
 * passed scope by the constructor's parameter type.
 */
package app.di

import domain.AddIndicationUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object SaveIndicationsUseCaseFactory: Function2<Scope, DefinitionParameters, AddIndicationUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): AddIndicationUseCase = AddIndicationUseCase(
        indicationsService = p1.get(),
    )
}
