package data.store;

import java.io.Closeable;

import kotlinx.coroutines.flow.d_2;
import kotlinx.coroutines.flow.h0_2;

import app.chat.ChatEvent;
import app.chat.ChatState;

public interface SessionStore extends Closeable {
    /**
     * Separate from close(), which comes from Closeable.
     */
    void disconnect();

    h0_2<ChatState> getState();

    d_2<ChatEvent> eventFlow();
}
