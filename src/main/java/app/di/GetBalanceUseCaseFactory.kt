/*
 * Constructs a fresh GetBalanceUseCase per invoke, with indicationsService resolved from the
 * scope; Koin throws if no matching definition exists.
 */
package app.di

import app.indications.GetBalanceUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object GetBalanceUseCaseFactory: Function2<Scope, DefinitionParameters, GetBalanceUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetBalanceUseCase = GetBalanceUseCase(
        indicationsService = p1.get(),
    )
}
