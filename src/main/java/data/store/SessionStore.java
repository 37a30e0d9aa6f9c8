/*
 * A closeable chat session that exposes its current ChatState as a StateFlow, a stream of
 * ChatEvent values, and a way to disconnect.
 */
package data.store;

import java.io.Closeable;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import app.chat.ChatEvent;
import app.chat.ChatState;

public interface SessionStore extends Closeable {
    void disconnect();

    StateFlow<ChatState> getState();

    Flow<ChatEvent> eventFlow();
}
