/*
 * Wraps the events connection. disconnect triggers the repository's reconnect and close closes the
 * connection. The state is read once, at construction.
 */
package app.neighbors

import app.chat.ChatState
import app.remote.EventsRepository
import kotlinx.coroutines.flow.StateFlow

class ChatSubscription(
  private val repo: EventsRepository,
) : ApiChat {
  private val state: StateFlow<ChatState> = repo.getState()

  override fun disconnect() {
    repo.reconnect()
  }

  override fun close() {
    repo.closeConnection()
  }
}
