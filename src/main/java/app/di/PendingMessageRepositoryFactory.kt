package app.di

import app.neighbors.LoadMessageUseCase
import app.neighbors.PendingMessageRepository
import app.remote.NotificationRepository

/**
 * LoadMessageUseCase is handed out typed as PendingMessageRepository, so callers see only that
 * type.
 */
object PendingMessageRepositoryFactory : Function2<bb.a_2, ya.a_2, PendingMessageRepository> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PendingMessageRepository =
        LoadMessageUseCase(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
