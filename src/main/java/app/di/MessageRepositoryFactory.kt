/*
 * Binds MessageRepository to a MessageStoreAdapter wrapping the scope's NotificationRepository.
 */
package app.di

import app.neighbors.MessageRepository
import app.neighbors.MessageStoreAdapter
import app.remote.NotificationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageRepositoryFactory : Function2<Scope, DefinitionParameters, MessageRepository> {
    /**
     * params is ignored; a cast failure surfaces as an exception when Koin resolves
     * MessageRepository.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): MessageRepository =
        MessageStoreAdapter(scope.get(NotificationRepository::class, null, null) as NotificationRepository)
}
