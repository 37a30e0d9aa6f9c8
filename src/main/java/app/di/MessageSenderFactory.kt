package app.di

import app.neighbors.MessageSender
import app.neighbors.SendMessageUseCase2
import org.koin.core.scope.Scope
import ya.a_2
import android.content.Context
import app.neighbors.MessageSender2
import app.neighbors.ScheduleMessageUseCase
import app.remote.NotificationRepository

/**
 * Callers resolving MessageSender receive SendMessageUseCase2, built with the scope's
 * messageRepository.
 */
internal object MessageSenderFactory: Function2<Scope, a_2, MessageSender> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): MessageSender = SendMessageUseCase2(
        p1.get(),
    )
}

/**
 * Context comes first, as ScheduleMessageUseCase expects, and callers see the result only as
 * MessageSender2.
 */
object MessageSender2Factory : Function2<bb.a_2, ya.a_2, MessageSender2> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): MessageSender2 =
        ScheduleMessageUseCase(
            scope.g(Context::class, null, null) as Context,
            scope.g(NotificationRepository::class, null, null) as NotificationRepository,
        )
}
