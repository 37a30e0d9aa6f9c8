package app.neighbors

import app.chat.ChatState
import kotlinx.coroutines.flow.StateFlow

/** The chat socket's connection state, as the chat screens observe it. */
interface GetConnectionStatusUseCase {
    operator fun invoke(): StateFlow<ChatState>
}
