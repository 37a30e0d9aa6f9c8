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
            params.get(0),
            params.get(1),
            params.get(2),
            scope.get(GetChatsEventsUseCase::class, null, null),
            scope.get(GetConnectionStatusUseCase::class, null, null),
            scope.get(MessageSender2::class, null, null) as ScheduleMessageUseCase,
            scope.get(RetrySendMessageUseCase::class, null, null),
            scope.get(DeleteMessageUseCase::class, null, null),
            scope.get(ReadRoomUseCase::class, null, null),
            scope.get(InsertMessagesUseCase::class, null, null),
            scope.get(GetAddressByUnomUseCase::class, null, null),
            scope.get(ChatMessagesPager::class, null, null),
            scope.get(CountScheduledMessagesUseCase::class, null, null),
            scope.get(MessageRepository::class, null, null),
            scope.get(GetRoomByIdUseCase::class, null, null)
        )
    }
}
