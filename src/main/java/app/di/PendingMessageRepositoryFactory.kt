/*
 * Binds PendingMessageRepository to a LoadMessageUseCase built on the scope's
 * NotificationRepository.
 */
package app.di

import app.neighbors.LoadMessageUseCase
import app.neighbors.PendingMessageRepository
import app.remote.NotificationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PendingMessageRepositoryFactory : Function2<Scope, DefinitionParameters, PendingMessageRepository> {
    /**
     * Callers typed against PendingMessageRepository get the LoadMessageUseCase instance; params
     * is ignored.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PendingMessageRepository =
        LoadMessageUseCase(scope.get(NotificationRepository::class, null, null) as NotificationRepository)
}
