package app.di

import app.neighbors.ChatListLoader
import app.neighbors.ChatListSource
import org.koin.core.scope.Scope
import ya.a_2

/**
 * ChatListSource resolves to ChatListLoader, so chatsRefreshRepository must be registered in p1.
 */
internal object ChatListSourceFactory: Function2<Scope, a_2, ChatListSource> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): ChatListSource = ChatListLoader(
        p1.get(),
    )
}
