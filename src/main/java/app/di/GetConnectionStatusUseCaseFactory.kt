package app.di

import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.ObserveMessagesUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * GetConnectionStatusUseCase is fulfilled by ObserveMessagesUseCase, with messageRepository
 * resolved from p1 by type.
 */
internal object GetConnectionStatusUseCaseFactory: Function2<Scope, a_2, GetConnectionStatusUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetConnectionStatusUseCase = ObserveMessagesUseCase(
        p1.get(),
    )
}
