package app.di

import app.neighbors.NullRoomLoader
import app.neighbors.RoomLoader
import app.remote.NotificationRepository

/**
 * Callers see the returned NullRoomLoader only as a RoomLoader.
 */
object RoomLoaderFactory : Function2<bb.a_2, ya.a_2, RoomLoader> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): RoomLoader =
        NullRoomLoader(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
