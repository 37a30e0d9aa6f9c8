/*
 * Supplies a StoreMessageUseCase wherever CacheNotificationUseCase is requested, resolving its
 * single dependency from the scope passed in, so that dependency must be defined there.
 */
package app.di

import app.neighbors.CacheNotificationUseCase
import app.neighbors.StoreMessageUseCase
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object CacheNotificationUseCaseFactory: Function2<Scope, DefinitionParameters, CacheNotificationUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): CacheNotificationUseCase = StoreMessageUseCase(
        p1.get(),
    )
}
