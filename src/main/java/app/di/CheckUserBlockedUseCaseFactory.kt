/*
 * Answers requests for CheckUserBlockedUseCase with a new ChatRoomLookup, whose sole constructor
 * argument Koin resolves from the given scope by the parameter's declared type.
 */
package app.di

import app.neighbors.ChatRoomLookup
import app.neighbors.CheckUserBlockedUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object CheckUserBlockedUseCaseFactory: Function2<Scope, DefinitionParameters, CheckUserBlockedUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): CheckUserBlockedUseCase = ChatRoomLookup(
        p1.get(),
    )
}
