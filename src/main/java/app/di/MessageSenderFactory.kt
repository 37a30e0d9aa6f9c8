/*
 * Defines two sender bindings: SendMessageUseCase2 as MessageSender with one scope-resolved
 * argument, and ScheduleMessageUseCase as MessageSender2 built from an Android Context and a
 * NotificationRepository.
 */
package app.di

import app.neighbors.MessageSender
import app.neighbors.SendMessageUseCase2
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import android.content.Context
import app.neighbors.MessageSender2
import app.neighbors.ScheduleMessageUseCase
import app.remote.NotificationRepository

internal object MessageSenderFactory: Function2<Scope, DefinitionParameters, MessageSender> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): MessageSender = SendMessageUseCase2(
        p1.get(),
    )
}

object MessageSender2Factory : Function2<Scope, DefinitionParameters, MessageSender2> {
    /**
     * Both lookups are unqualified and pass no parameters, so the scope must hold a Context and a
     * NotificationRepository definition; each cast narrows the result to the constructor's
     * parameter type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): MessageSender2 =
        ScheduleMessageUseCase(
            scope.get(Context::class, null, null) as Context,
            scope.get(NotificationRepository::class, null, null) as NotificationRepository,
        )
}
