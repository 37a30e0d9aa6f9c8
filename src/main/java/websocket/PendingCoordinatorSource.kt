package websocket

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket

/**
 * The chat socket: one RFC 6455 connection over OkHttp's WebSocket, reporting its state changes,
 * text frames and failures to its listener.
 */
open class PendingCoordinatorSource {
    protected var url: String = ""
    protected val headers = linkedMapOf<String, String>()
    private var listener: SocketListener? = null
    private var webSocket: WebSocket? = null

    fun setListener(listener: SocketListener) {
        this.listener = listener
    }

    fun open() {
        val request = Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        state(SocketState.CONNECTING)
        webSocket = client.newWebSocket(request, object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = state(SocketState.OPEN)

            override fun onMessage(webSocket: WebSocket, text: String) {
                listener?.onMessage(this@PendingCoordinatorSource, text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                state(SocketState.CLOSING)
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = state(SocketState.CLOSED)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                listener?.onFailure(this@PendingCoordinatorSource, SocketFailure(t, response))
                state(SocketState.CLOSED)
            }
        })
    }

    fun cancel() {
        webSocket?.cancel()
    }

    fun close(reason: String) {
        webSocket?.close(1000, reason)
    }

    private fun state(state: SocketState) {
        listener?.onStateChange(this, state)
    }

    companion object {
        private val client by lazy { OkHttpClient.Builder().pingInterval(5, TimeUnit.SECONDS).build() }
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
