/*
 * Builds GetChatsEventsUseCaseImpl behind the GetChatsEventsUseCase type, pulling roomsRepository
 * from the supplied scope by type, so that repository must be defined before this resolves.
 */
package app.di

import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetChatsEventsUseCaseImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object GetChatsEventsUseCaseFactory: Function2<Scope, DefinitionParameters, GetChatsEventsUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetChatsEventsUseCase = GetChatsEventsUseCaseImpl(
        roomsRepository = p1.get(),
    )
}
