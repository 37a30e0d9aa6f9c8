package app.di

import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetChatsEventsUseCaseImpl
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Callers of GetChatsEventsUseCase get ProfileInteractor, built around the scope's
 * roomsRepository.
 */
internal object GetChatsEventsUseCaseFactory: Function2<Scope, a_2, GetChatsEventsUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GetChatsEventsUseCase = GetChatsEventsUseCaseImpl(
        roomsRepository = p1.get(),
    )
}
