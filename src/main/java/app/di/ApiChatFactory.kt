package app.di

import app.neighbors.ApiChat
import app.neighbors.ChatSubscription
import org.koin.core.scope.Scope
import ya.a_2

/**
 * ApiChat is satisfied by ChatSubscription, wired to the addressChatRepository resolved from p1.
 */
internal object ApiChatFactory: Function2<Scope, a_2, ApiChat> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): ApiChat = ChatSubscription(
        p1.get(),
    )
}
