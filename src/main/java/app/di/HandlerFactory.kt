package app.di

import app.neighbors.GetRoomByIdUseCase
import app.neighbors.RoomFinder
import org.koin.core.scope.Scope
import ya.a_2

/**
 * GetRoomByIdUseCase resolves to RoomFinder, whose roomsProvider is taken from p1 by type.
 */
internal object HandlerFactory: Function2<Scope, a_2, GetRoomByIdUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetRoomByIdUseCase = RoomFinder(
        p1.get(),
    )
}
