/*
 * Creates a new AddIndicationsUseCase on each invoke, taking indicationsService from the scope by
 * type; a missing definition makes Koin throw.
 */
package app.di

import app.indications.AddIndicationsUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object AddIndicationsUseCaseFactory: Function2<Scope, DefinitionParameters, AddIndicationsUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): AddIndicationsUseCase = AddIndicationsUseCase(
        indicationsService = p1.get(),
    )
}
