/*
 * Binds RoomLoader to a NullRoomLoader built on the NotificationRepository from the Koin scope.
 */
package app.di

import app.neighbors.NullRoomLoader
import app.neighbors.RoomLoader
import app.remote.NotificationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RoomLoaderFactory : Function2<Scope, DefinitionParameters, RoomLoader> {
    /**
     * Callers typed against RoomLoader get this instance; params is ignored.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): RoomLoader =
        NullRoomLoader(scope.get(NotificationRepository::class, null, null) as NotificationRepository)
}
