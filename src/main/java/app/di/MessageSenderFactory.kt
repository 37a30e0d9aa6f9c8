package app.di

import app.neighbors.MessageSender
import app.neighbors.SendMessageUseCase2
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Callers resolving MessageSender receive SendMessageUseCase2, built with the scope's
 * messageRepository.
 */
internal object MessageSenderFactory: Function2<Scope, a_2, MessageSender> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): MessageSender = SendMessageUseCase2(
        messageRepository = p1.get(),
    )
}
