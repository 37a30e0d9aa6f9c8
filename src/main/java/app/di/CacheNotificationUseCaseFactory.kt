package app.di

import app.neighbors.CacheNotificationUseCase
import app.neighbors.StoreMessageUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * CacheNotificationUseCase is implemented here by StoreMessageUseCase, which takes
 * messagingRepository from p1.
 */
internal object CacheNotificationUseCaseFactory: Function2<Scope, a_2, CacheNotificationUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): CacheNotificationUseCase = StoreMessageUseCase(
        p1.get(),
    )
}
