/*
 * Provides RoomFinder as the GetRoomByIdUseCase implementation, resolving its lone constructor
 * argument from the scope by the declared parameter type.
 */
package app.di

import app.neighbors.GetRoomByIdUseCase
import app.neighbors.RoomFinder
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object HandlerFactory: Function2<Scope, DefinitionParameters, GetRoomByIdUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetRoomByIdUseCase = RoomFinder(
        p1.get(),
    )
}
