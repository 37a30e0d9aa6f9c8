/*
 * Implements GetConnectionStatusUseCase by returning the EventsRepository state flow of ChatState
 * on each call.
 */
package app.neighbors

import app.chat.ChatState
import app.remote.EventsRepository
import kotlinx.coroutines.flow.StateFlow

class ObserveMessagesUseCase(
    private val repo: EventsRepository
) : GetConnectionStatusUseCase {
    override fun invoke(): StateFlow<ChatState> = repo.getState()
}
