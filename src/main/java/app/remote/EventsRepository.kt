package app.remote

import app.chat.ChatEvent
import app.chat.ChatState
import data.store.SessionStore
import java.io.IOException
import kotlinx.coroutines.flow.d_2
import kotlinx.coroutines.flow.h0_2

class EventsRepository(
    private val dataSource: SessionStore
) {
    /**
     * The event flow and the state are taken once, so every caller shares these instances.
     */
    private val messages = dataSource.eventFlow()

    private val state = dataSource.getState()

    fun getMessages(): d_2<ChatEvent> = messages

    fun getState(): h0_2<ChatState> = state

    /**
     * Callers must handle the IOException that closing may throw.
     */
    @Throws(IOException::class)
    fun closeConnection() {
        dataSource.close()
    }

    fun reconnect() {
        dataSource.disconnect()
    }
}
