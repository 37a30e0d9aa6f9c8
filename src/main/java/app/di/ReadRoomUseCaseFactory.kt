package app.di

import app.neighbors.ReadRoomUseCase
import app.neighbors.ReadRoomUseCaseImpl
import org.koin.core.scope.Scope
import ya.a_2

/**
 * ReadRoomUseCase maps to ReadRoomUseCaseImpl, with chatRoomReader resolved from the given scope.
 */
internal object ReadRoomUseCaseFactory: Function2<Scope, a_2, ReadRoomUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): ReadRoomUseCase = ReadRoomUseCaseImpl(
        chatRoomReader = p1.get(),
    )
}
