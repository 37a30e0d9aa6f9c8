/*
 * Builds ChatListLoader as the ChatListSource implementation, fetching its only constructor
 * argument from the scope by type on every invoke.
 */
package app.di

import app.neighbors.ChatListLoader
import app.neighbors.ChatListSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object ChatListSourceFactory: Function2<Scope, DefinitionParameters, ChatListSource> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): ChatListSource = ChatListLoader(
        p1.get(),
    )
}
