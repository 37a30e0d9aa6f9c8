/*
 * Two independent ways to drive the same OkHttp socket share url, headers, httpClient and
 * webSocket. connect/disconnect track readyState, fan each event out to every WebSocketListener
 * and report the end once, telling a client close from a server one; open/close report to the
 * single SocketListener and keep no state of their own. HttpClient.createSocket hands out a
 * SocketRequestBuilder with the url set and, when given a timeout, its own client derived from the
 * shared one. Headers must be added before connect or open, which copy them into the upgrade
 * request.
 */
package websocket

import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket

/**
 * The chat socket: one RFC 6455 connection over OkHttp's WebSocket, reporting its state changes,
 * text frames and failures to its listener. ChatService drives it through setListener/open/close,
 * ChatSocketClient through addHeader/addListener/connect/disconnect (the shape of a WebSocketFactory
 * socket, see HttpClient).
 */
open class PendingCoordinatorSource {
    /**
     * Stays empty until SocketRequestBuilder.url sets it; OkHttp's Request.Builder rejects an
     * empty url with IllegalArgumentException.
     */
    protected var url: String = ""
    /**
     * Insertion-ordered; adding a name again replaces its value rather than sending the header
     * twice.
     */
    protected val headers = linkedMapOf<String, String>()
    private var listener: SocketListener? = null
    private var webSocket: WebSocket? = null
    /**
     * Starts as the shared client; createSocket swaps in a copy with a connect timeout.
     */
    internal var httpClient: OkHttpClient = client
    /**
     * Zero keeps httpClient's own ping interval, five seconds on the shared client and its copies.
     */
    private var pingMillis = 0L
    /**
     * Copy-on-write so OkHttp's callback thread can iterate while callers add or remove listeners.
     */
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<WebSocketListener>()
    @Volatile private var readyState = ReadyState.CREATED
    /**
     * Set by disconnect so the later onClosed reports closedByServer false.
     */
    @Volatile private var closedByClient = false

    fun addHeader(name: String, value: String) = apply { headers[name] = value }

    fun setPingInterval(millis: Long) = apply { pingMillis = millis }

    fun addListener(listener: WebSocketListener) = apply { listeners.add(listener) }

    fun removeListener(listener: WebSocketListener) = apply { listeners.remove(listener) }

    /** Opens the connection; listeners hear the state changes, text frames, and the end. */
    fun connect() = apply {
        val request = Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        // A positive interval builds a copy of httpClient for this connection only; the stored
        // client is left unchanged.
        val okHttp = if (pingMillis > 0) httpClient.newBuilder().pingInterval(pingMillis, TimeUnit.MILLISECONDS).build() else httpClient
        // Reset on every connect so an earlier disconnect can't make a server close look like the
        // client's.
        closedByClient = false
        ready(ReadyState.CONNECTING)
        webSocket = okHttp.newWebSocket(request, object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = ready(ReadyState.OPEN)

            override fun onMessage(webSocket: WebSocket, text: String) {
                listeners.forEach { it.onTextMessage(this@PendingCoordinatorSource, text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                ready(ReadyState.CLOSING)
                // Answers the server's close frame with the same code, completing the close
                // handshake.
                webSocket.close(code, null)
            }

            // closedByServer is true unless disconnect ran first; a server closing with 1001 and
            // no disconnect reports ViewState(1001, reason) and true.
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = ended(ViewState(code, reason), !closedByClient)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // A failure once open counts as a dropped connection; before open it is a connect
                // error carrying the refused upgrade's HTTP status, such as 401, or null when no
                // response came.
                if (readyState == ReadyState.OPEN || readyState == ReadyState.CLOSING) {
                    ended(null, false)
                } else {
                    ready(ReadyState.CLOSED)
                    listeners.forEach { it.onConnectError(this@PendingCoordinatorSource, ByteString(t, response?.code())) }
                }
            }
        })
    }

    /** Closes the connection with the given close code. */
    fun disconnect(closeCode: Int) {
        closedByClient = true
        ready(ReadyState.CLOSING)
        webSocket?.close(closeCode, null)
    }

    private fun ready(state: ReadyState) {
        readyState = state
        listeners.forEach { it.onStateChanged(this, state) }
    }

    private fun ended(serverFrame: ViewState?, closedByServer: Boolean) {
        // Reports the end only once, even if both onClosed and onFailure arrive.
        if (readyState == ReadyState.CLOSED) return
        ready(ReadyState.CLOSED)
        listeners.forEach { it.onDisconnected(this, serverFrame, null, closedByServer) }
    }

    fun setListener(listener: SocketListener) {
        this.listener = listener
    }

    fun open() {
        val request = Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        // This path leaves readyState as it is and ignores pingMillis.
        state(SocketState.CONNECTING)
        webSocket = httpClient.newWebSocket(request, object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = state(SocketState.OPEN)

            override fun onMessage(webSocket: WebSocket, text: String) {
                listener?.onMessage(this@PendingCoordinatorSource, text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                state(SocketState.CLOSING)
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = state(SocketState.CLOSED)

            // The failure reaches the listener before the CLOSED state does.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                listener?.onFailure(this@PendingCoordinatorSource, SocketFailure(t, response))
                state(SocketState.CLOSED)
            }
        })
    }

    fun cancel() {
        // Drops the connection at once without a close frame.
        webSocket?.cancel()
    }

    fun close(reason: String) {
        // 1000 is the normal-closure code.
        webSocket?.close(1000, reason)
    }

    private fun state(state: SocketState) {
        listener?.onStateChange(this, state)
    }

    companion object {
        /** An open socket holds its call for its whole life, so sockets aren't capped, in all or per host, as requests are. */
        internal val client by lazy {
            // Every socket from this client pings every five seconds unless connect overrides it.
            OkHttpClient.Builder().dispatcher(Dispatcher().apply { maxRequests = Int.MAX_VALUE; maxRequestsPerHost = Int.MAX_VALUE })
                .pingInterval(5, TimeUnit.SECONDS).build()
        }
    }
}

class SocketRequestBuilder : PendingCoordinatorSource() {
    fun url(url: String) = apply { this.url = url }

    fun header(name: String, value: String) = apply { headers[name] = value }
}

abstract class SocketListener {
    open fun onMessage(webSocket: PendingCoordinatorSource, text: String?) {}
    open fun onFailure(webSocket: PendingCoordinatorSource, event: SocketEvent) {}
    open fun onStateChange(webSocket: PendingCoordinatorSource, state: SocketState?) {}
}

enum class SocketState { CONNECTING, OPEN, CLOSING, CLOSED }

open class SocketEvent

class SocketFailure(val cause: Throwable, private val response: Response?) : SocketEvent() {
    fun response(): Response? = response
}

/** Makes chat sockets (the WebSocketFactory shape): a connection timeout, then createSocket(url). */
class HttpClient {
    private var timeoutMillis = 0L

    fun setConnectionTimeout(millis: Int) = apply { timeoutMillis = millis.toLong() }

    fun createSocket(url: String): PendingCoordinatorSource = SocketRequestBuilder().url(url).also { socket ->
        if (timeoutMillis > 0) {
            // newBuilder keeps the shared dispatcher and pool, changing only the connect timeout.
            socket.httpClient = PendingCoordinatorSource.client.newBuilder().connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
        }
    }
}

/** The connection states a socket goes through. */
enum class ReadyState { CREATED, CONNECTING, OPEN, CLOSING, CLOSED }

/** A close frame: its code and reason. */
class ViewState(val closeCode: Int, val closeReason: String?)

/** Why a connection could not be made: the cause and the HTTP status of the refused upgrade, if any. */
class ByteString(cause: Throwable, val statusCode: Int?) : Exception(cause.message, cause)

/** Callbacks of the connect/disconnect shape; each does nothing unless overridden. */
open class WebSocketListener {
    open fun onStateChanged(websocket: PendingCoordinatorSource?, newState: ReadyState?) {}
    /**
     * This class always passes null as clientState.
     */
    open fun onDisconnected(websocket: PendingCoordinatorSource?, serverState: ViewState?, clientState: ViewState?, closedByServer: Boolean) {}
    open fun onConnectError(websocket: PendingCoordinatorSource?, bytes: ByteString?) {}
    open fun onTextMessage(websocket: PendingCoordinatorSource?, message: String?) {}
}
