/*
 * Builds the ChatSubscription behind the ApiChat type, passing its single constructor argument
 * resolved from the scope by declared type.
 */
package app.di

import app.neighbors.ApiChat
import app.neighbors.ChatSubscription
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object ApiChatFactory: Function2<Scope, DefinitionParameters, ApiChat> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): ApiChat = ChatSubscription(
        p1.get(),
    )
}
