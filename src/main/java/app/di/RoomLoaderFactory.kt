package app.di

import app.neighbors.NullRoomLoader
import app.neighbors.RoomLoader
import app.repository.NeighborsRepository

/**
 * Callers see the returned NullRoomLoader only as a RoomLoader.
 */
object RoomLoaderFactory : Function2<bb.a_2, ya.a_2, RoomLoader> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): RoomLoader =
        NullRoomLoader(scope.g(NeighborsRepository::class, null, null) as NeighborsRepository)
}
