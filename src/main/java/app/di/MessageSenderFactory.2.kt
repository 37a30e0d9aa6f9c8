package app.di

import android.content.Context
import app.neighbors.MessageSender2
import app.neighbors.ScheduleMessageUseCase
import app.repository.NeighborsRepository

/**
 * Context comes first, as ScheduleMessageUseCase expects, and callers see the result only as
 * MessageSender2.
 */
object MessageSenderFactory : Function2<bb.a_2, ya.a_2, MessageSender2> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): MessageSender2 =
        ScheduleMessageUseCase(
            scope.g(Context::class, null, null) as Context,
            scope.g(NeighborsRepository::class, null, null) as NeighborsRepository,
        )
}
