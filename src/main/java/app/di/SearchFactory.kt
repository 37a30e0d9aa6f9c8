package app.di

import app.address.GetAddressByUnomUseCase
import chat.group.ChatGroupViewModel
import app.neighbors.ScheduleMessageUseCase
import app.neighbors.CountScheduledMessagesUseCase
import app.neighbors.DeleteMessageUseCase
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.GetRoomByIdUseCase
import app.neighbors.InsertMessagesUseCase
import app.neighbors.MessageRepository
import app.neighbors.MessageSender2
import app.neighbors.ReadRoomUseCase
import app.neighbors.RetrySendMessageUseCase
import chat.paging.ChatMessagesPager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds ChatGroupViewModel, passing each dependency in the constructor's order.
 */
internal object SearchFactory : Function2<Scope, DefinitionParameters, ChatGroupViewModel> {
    /**
     * The three leading values depend on the caller's order.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ChatGroupViewModel {
        // Positional parameters: neighbourhood id, chat room, initial message id
        return ChatGroupViewModel(
            params.b(0),
            params.b(1),
            params.b(2),
            scope.g(GetChatsEventsUseCase::class, null, null),
            scope.g(GetConnectionStatusUseCase::class, null, null),
            scope.g(MessageSender2::class, null, null) as ScheduleMessageUseCase,
            scope.g(RetrySendMessageUseCase::class, null, null),
            scope.g(DeleteMessageUseCase::class, null, null),
            scope.g(ReadRoomUseCase::class, null, null),
            scope.g(InsertMessagesUseCase::class, null, null),
            scope.g(GetAddressByUnomUseCase::class, null, null),
            scope.g(ChatMessagesPager::class, null, null),
            scope.g(CountScheduledMessagesUseCase::class, null, null),
            scope.g(MessageRepository::class, null, null),
            scope.g(GetRoomByIdUseCase::class, null, null)
        )
    }
}
