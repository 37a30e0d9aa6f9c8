/*
 * Creates a GetLastIndicationUseCase on each call, supplying indicationsService from the scope; a
 * failed lookup throws out of invoke to the caller.
 */
package app.di

import app.indications.GetLastIndicationUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object GetLastIndicationUseCaseFactory: Function2<Scope, DefinitionParameters, GetLastIndicationUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetLastIndicationUseCase = GetLastIndicationUseCase(
        indicationsService = p1.get(),
    )
}
