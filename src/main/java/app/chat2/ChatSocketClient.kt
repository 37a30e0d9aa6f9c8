/*
 * Keeps one chat WebSocket open with a bearer token from SessionManager, parses each incoming text
 * frame into a ChatEvent for eventFlow, and mirrors the socket's ready state into a StateFlow.
 * Disconnects and failed connects schedule a new socket 2.5 seconds later through a single
 * reconnect job. disconnect() swaps the current socket for a fresh one at once. close() detaches
 * and shuts down the socket, then cancels the scope that runs both parsing and reconnects. The
 * socket, the reconnect job and both flows are shared between listener callbacks and coroutines on
 * that scope.
 */
package app.chat2

import app.push.SessionManager
import com.google.gson.Gson
import coroutines.CoroutineJob
import coroutines.CoroutineScope
import coroutines.Dispatchers
import coroutines.cancel
import coroutines.delay
import coroutines.launch
import data.store.SessionStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger
import app.chat.mapping.toChatError
import app.chat.mapping.toEventMessageClass
import app.chat.ChatEvent
import app.chat.ChatState
import org.json.JSONObject
import ru.telralor.ed.domain.server_models.response.chats.ChatErrorResponse
import ru.telralor.ed.domain.server_models.response.chats.ChatEventResponse
import websocket.ByteString
import websocket.HttpClient
import websocket.PendingCoordinatorSource
import websocket.ReadyState
import websocket.ViewState
import websocket.WebSocketListener

class ChatSocketClient(
    private val oauthManager: SessionManager,
    private val gson: Gson,
) : SessionStore {
    /**
     * The scope runs on the Default dispatcher and is cancelled by close().
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private var socket: PendingCoordinatorSource? = null
    /**
     * At most one pending reconnect is kept, because launchReconnect cancels the previous job
     * before starting another.
     */
    private var reconnectJob: CoroutineJob? = null
    /**
     * Up to five events can wait for slow collectors before emit suspends. With no collector,
     * emitted events are dropped.
     */
    private val events = MutableSharedFlow<ChatEvent>(
        extraBufferCapacity = 5
    )
    override fun eventFlow(): Flow<ChatEvent> = events

    /**
     * The state stays Idle until the first ready-state callback arrives.
     */
    private val mutableState = MutableStateFlow<ChatState>(ChatState.Idle)
    override fun getState(): StateFlow<ChatState> = mutableState

    private inner class SocketListener : WebSocketListener() {


        /**
         * Any other value, null included, leaves the current state unchanged.
         */
        override fun onStateChanged(websocket: PendingCoordinatorSource?, newState: ReadyState?) {
            AppLogger.d(newState?.toString() ?: "")

            when (newState) {
                ReadyState.CONNECTING -> mutableState.value = ChatState.Connecting
                ReadyState.CLOSED ->  mutableState.value = ChatState.Disconnected
                ReadyState.OPEN ->  mutableState.value = ChatState.Connected
                else -> {}
            }

        }

        /**
         * close() and disconnect() remove this listener before shutting the old socket, so their
         * own shutdowns don't schedule a reconnect here.
         */
        override fun onDisconnected(
            websocket: PendingCoordinatorSource?,
            serverState: ViewState?,
            clientState: ViewState?,
            closedByServer: Boolean
        ) {
            launchReconnect()
        }

        /**
         * No retry limit applies, so an unreachable server is retried every 2.5 seconds for as
         * long as the scope is active.
         */
        override fun onConnectError(websocket: PendingCoordinatorSource?, bytes: ByteString?) {
            launchReconnect()
        }

        override fun onTextMessage(websocket: PendingCoordinatorSource?, message: String?) {
            message?.let { text ->
                scope.launch { // Launching a coroutine for parsing
                    AppLogger.d(text)
                    var event: ChatEvent? = null

                    // Detect format and parse accordingly
                    try {
                    val json = JSONObject(text)
                    // Keys are checked in this order. A frame with both "data" and "errors" is
                    // parsed as a data event.
                    when {
                        json.has("data") -> {
                            val res = gson.fromJson(text, ChatEventResponse::class.java)
                            // The nested data.data payload is deserialized into the event class
                            // that toEventMessageClass picks from the response.
                            event = gson.fromJson(res.data?.data, res.toEventMessageClass())
                        }
                        json.has("errors") -> {
                            event = gson.fromJson(text, ChatEvent.EventError::class.java)
                        }
                        json.has("errorName") -> {
                            val err = gson.fromJson(text, ChatErrorResponse::class.java)
                            event = err.toChatError()
                        }
                    }
                    } catch (e: Exception) {
                        // Invalid JSON or an unexpected shape lands here and the frame is dropped.
                        // A frame with none of the three keys is also dropped, because event stays
                        // null.
                        AppLogger.d("Unparsed message: ${e.message}")
                    }

                    // Emit the event only if it was successfully parsed
                    event?.let {
                        AppLogger.d("ChatEvent: $it")
                        events.emit(it)
                    }
                }
            }
        }



    }

    private val socketListener = SocketListener()

    /**
     * The connection timeout is 5000 ms.
     */
    private val httpClient = HttpClient().apply { setConnectionTimeout(5000) }

    private fun openSocket() {
        socket = httpClient
            .createSocket(api.ServerSettings.chatSocketUrl)
            .addHeader("Authorization", "Bearer ${oauthManager.getSessionToken()}")

        socket?.let {
            // The ping interval is 5000 ms.
            it.setPingInterval(5000L)
            it.addListener(socketListener)
            it.connect()
        }
    }

    override fun disconnect() {
        AppLogger.d("Opening socket")
        // A socket still open is let go as close() does, so its events don't arrive twice.
        socket?.apply { removeListener(socketListener); disconnect(1001) }
        // The new socket opens immediately, without the 2.5-second delay of launchReconnect.
        openSocket()
    }

    private fun launchReconnect() {
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(2500)
            openSocket()
        }
    }


    /**
     * The listener is removed first so the shutdown doesn't relaunch a reconnect, and the state is
     * set by hand because no CLOSED callback will reach it. If no socket exists, the state is left
     * unchanged.
     */
    override fun close() {AppLogger.d("Closing socket")
        socket?.apply {
            removeListener(socketListener)
            disconnect(1001)
            mutableState.value = ChatState.Disconnected
        }
        socket = null
        // Cancelling the scope also ends any pending reconnect and any parsing still in flight.
        scope.coroutineContext.cancel()
    }

}
