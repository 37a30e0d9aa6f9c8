package app.di

import app.neighbors.ChatRoomLookup
import app.neighbors.CheckUserBlockedUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * CheckUserBlockedUseCase is served by ChatRoomLookup, whose block argument comes from p1.
 */
internal object CheckUserBlockedUseCaseFactory: Function2<Scope, a_2, CheckUserBlockedUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): CheckUserBlockedUseCase = ChatRoomLookup(
        p1.get(),
    )
}
