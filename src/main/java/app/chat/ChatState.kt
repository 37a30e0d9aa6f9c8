package app.chat

/** The chat socket's connection state, as ChatSocketClient publishes it. */
sealed class ChatState {
    object Idle : ChatState()
    object Connecting : ChatState()
    object Connected : ChatState()
    object Disconnected : ChatState()
}

/** The screens' name for the connection state. */
typealias SocketState = ChatState
