/*
 * Maps the GetConnectionStatusUseCase type onto a new ObserveMessagesUseCase, whose single
 * constructor dependency is resolved from the given scope by the parameter's declared type.
 */
package app.di

import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.ObserveMessagesUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object GetConnectionStatusUseCaseFactory: Function2<Scope, DefinitionParameters, GetConnectionStatusUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetConnectionStatusUseCase = ObserveMessagesUseCase(
        p1.get(),
    )
}
