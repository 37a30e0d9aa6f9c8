package app.di

import app.neighbors.GetCachedNotifications
import app.neighbors.GetCachedNotificationsImpl
import org.koin.core.scope.Scope
import ya.a_2

/**
 * GetCachedNotifications resolves to GetCachedNotificationsImpl, and notificationStorage is looked
 * up in p1 by type.
 */
internal object SyncStateFactory: Function2<Scope, a_2, GetCachedNotifications> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetCachedNotifications = GetCachedNotificationsImpl(
        notificationStorage = p1.get(),
    )
}
