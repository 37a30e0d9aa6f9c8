package app.di

import app.neighbors.LocalCache
import app.neighbors.LocalCacheAdapter
import app.remote.NotificationRepository

/**
 * Callers reach LocalCacheAdapter only through the LocalCache type.
 */
object LocalCacheFactory : Function2<bb.a_2, ya.a_2, LocalCache> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): LocalCache =
        LocalCacheAdapter(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
