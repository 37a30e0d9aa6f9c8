package app.di

import android.content.Context
import app.neighbors.RetrySendMessageUseCase
import app.neighbors.RetrySendMessageUseCaseImpl
import app.remote.NotificationRepository

/**
 * Context goes first and the repository second, matching RetrySendMessageUseCaseImpl, and callers
 * see only RetrySendMessageUseCase.
 */
object RetrySendMessageUseCaseFactory : Function2<bb.a_2, ya.a_2, RetrySendMessageUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): RetrySendMessageUseCase =
        RetrySendMessageUseCaseImpl(
            scope.g(Context::class, null, null) as Context,
            scope.g(NotificationRepository::class, null, null) as NotificationRepository,
        )
}
