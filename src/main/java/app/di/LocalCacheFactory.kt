package app.di

import app.neighbors.ApiProfile
import app.neighbors.LocalCacheAdapter
import app.remote.NotificationRepository

/**
 * Callers reach LocalCacheAdapter only through the ApiProfile type.
 */
object LocalCacheFactory : Function2<bb.a_2, ya.a_2, ApiProfile> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): ApiProfile =
        LocalCacheAdapter(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
