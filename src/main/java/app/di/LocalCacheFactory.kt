/*
 * Builds the ApiProfile binding as a LocalCacheAdapter over the NotificationRepository taken from
 * the Koin scope.
 */
package app.di

import app.neighbors.ApiProfile
import app.neighbors.LocalCacheAdapter
import app.remote.NotificationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Callers reach LocalCacheAdapter only through the ApiProfile type.
 */
object LocalCacheFactory : Function2<Scope, DefinitionParameters, ApiProfile> {
    /**
     * The lookup is unqualified, and the cast throws if the scope returns a different type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ApiProfile =
        LocalCacheAdapter(scope.get(NotificationRepository::class, null, null) as NotificationRepository)
}
