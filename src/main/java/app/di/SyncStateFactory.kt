/*
 * Binds GetCachedNotifications to a new GetCachedNotificationsImpl, resolving notificationStorage
 * from the scope by type, so a definition of that type must exist before this resolves.
 */
package app.di

import app.neighbors.GetCachedNotifications
import app.neighbors.GetCachedNotificationsImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object SyncStateFactory: Function2<Scope, DefinitionParameters, GetCachedNotifications> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GetCachedNotifications = GetCachedNotificationsImpl(
        notificationStorage = p1.get(),
    )
}
