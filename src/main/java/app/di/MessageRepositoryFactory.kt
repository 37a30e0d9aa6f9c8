package app.di

import app.neighbors.MessageRepository
import app.neighbors.MessageStoreAdapter
import app.remote.NotificationRepository

/**
 * MessageStoreAdapter is exposed only as MessageRepository, and the cast throws on null.
 */
object MessageRepositoryFactory : Function2<bb.a_2, ya.a_2, MessageRepository> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): MessageRepository =
        MessageStoreAdapter(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
