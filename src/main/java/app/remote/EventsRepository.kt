/*
 * Captures the session store's chat event flow and state flow once, at construction, so every
 * caller gets the same instances. Close and disconnect calls are forwarded to the store.
 */
package app.remote

import app.chat.ChatEvent
import app.chat.ChatState
import data.store.SessionStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class EventsRepository(
    private val dataSource: SessionStore
) {
    private val messages = dataSource.eventFlow()

    private val state = dataSource.getState()

    fun getMessages(): Flow<ChatEvent> = messages

    fun getState(): StateFlow<ChatState> = state

    @Throws(IOException::class)
    fun closeConnection() {
        dataSource.close()
    }

    fun reconnect() {
        // Only asks the store to disconnect.
        dataSource.disconnect()
    }
}
