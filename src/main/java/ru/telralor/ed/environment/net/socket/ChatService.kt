/*
 * Keeps one authenticated chat socket and turns its JSON text frames into typed callbacks on
 * registered listeners. connect opens a socket with a bearer session token unless one is already
 * connecting or connected. The socket listener keeps the connecting and connected flags in step
 * with state changes, so those flags decide whether a later connect call proceeds. Incoming frames
 * go through parseMessage, which picks a listener callback by event or error name and deserialises
 * the payload with Gson and the matching type token. A 401 failure refreshes tokens and
 * reconnects, and a connectivity receiver registered at construction reconnects when the network
 * returns.
 */
package ru.telralor.ed.environment.net.socket

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.push.SessionManager

import com.google.gson.Gson

import websocket.PendingCoordinatorSource
import websocket.SocketEvent
import websocket.SocketFailure
import websocket.SocketListener
import websocket.SocketRequestBuilder
import websocket.SocketState

import org.json.JSONObject

import ru.telralor.ed.domain.socket_models.events.ClientActivatedEvent
import ru.telralor.ed.domain.socket_models.events.ClientInactivatedEvent
import ru.telralor.ed.domain.socket_models.events.ErrorEvent
import ru.telralor.ed.domain.socket_models.events.MessageCreatedEvent
import ru.telralor.ed.domain.socket_models.events.MessagesReadEvent
import ru.telralor.ed.domain.socket_models.events.RoomCreatedEvent
import ru.telralor.ed.domain.socket_models.events.UserBlockEvent
import ru.telralor.ed.domain.socket_models.events.UserUnblockEvent
import ru.telralor.ed.environment.net.interceptor.MainTokenAuthenticator

/**
 * The application is used only in init to register the connectivity receiver and is not kept as a
 * field.
 */
class ChatService(
    application: Application,
    private val oauthManager: SessionManager,
    private val mainTokenAuthenticator: MainTokenAuthenticator,
    private val gson: Gson
) {

    /**
     * Set on CONNECTING and cleared on OPEN, CLOSING or CLOSED; together with connected it makes
     * connect return early.
     */
    private var connecting: Boolean = false
    /**
     * Set on OPEN and cleared only on CLOSED, so while the socket is CLOSING connect still returns
     * early.
     */
    private var connected: Boolean = false
    /**
     * Replaced on each connect that gets past the flag check; disconnect and the lifecycle
     * observer act on whichever socket is current.
     */
    private var socket: PendingCoordinatorSource? = null
    /**
     * One listener object is shared by every socket this service opens, so all of them write the
     * same flags and reach the same listeners.
     */
    private val socketListener: SocketListener = object : SocketListener() {
        override fun onMessage(webSocket: PendingCoordinatorSource, text: String?) {
            parseMessage(text)
        }

        // Only a SocketFailure whose response has HTTP code 401 is acted on; other failures, or a
        // failure with no response, leave the flags to onStateChange.
        override fun onFailure(webSocket: PendingCoordinatorSource, event: SocketEvent) {
            if (event is SocketFailure) {
                event.response()?.let {
                    if (it.code() == 401 /* UNAUTHORIZED */) {
                        // The reconnect still goes through connect's check, so it does nothing
                        // while connecting or connected is set.
                        refreshTokenAndConnect()
                    }
                }
            }
        }

        override fun onStateChange(webSocket: PendingCoordinatorSource, state: SocketState?) {
            when (state) {
                SocketState.CONNECTING -> {
                    connecting = true
                }

                SocketState.OPEN -> {
                    connecting = false
                    connected = true
                    // Listeners are told only about the connection opening; closing has no
                    // matching callback.
                    listeners.forEach {
                        it.onConnected()
                    }
                }

                SocketState.CLOSING -> {
                    connecting = false
                }

                SocketState.CLOSED -> {
                    connecting = false
                    connected = false
                }

                else ->
                    /* do nothing */
                    Unit
            }
        }
    }

    /**
     * Handles three frame shapes, checked in order: a data envelope, an errors object and an
     * errorName object. For example, {"data":{"event":"message_created","data":{...}}} calls
     * onMessageCreated with the inner data parsed as MessageCreatedEvent. Null text becomes an
     * empty string, which JSONObject rejects; the catch below swallows that exception.
     */
    private fun parseMessage(text: String?) {
        try {
            val jsonObject = JSONObject(text ?: "")
            if (jsonObject.has("data")) {
                // If data is not a JSON object, data and event are both null and the when below
                // matches nothing.
                val data = jsonObject.get("data") as? JSONObject
                val event = (data?.get("event") as? String)
                // If the inner data is missing or not an object, Kotlin's nullable toString gives
                // the text null.
                val eventData = (data?.get("data") as? JSONObject).toString()
                // Event names not listed here are ignored without any callback.
                when (event) {
                    "message_created" -> {
                        // fromJson runs inside the loop, so each listener gets its own freshly
                        // deserialised object.
                        listeners.forEach {
                            it.onMessageCreated(
                                gson.fromJson(
                                    eventData,
                                    MessageCreatedEventToken().type
                                )
                            )
                        }
                    }

                    "room_created" -> {
                        listeners.forEach {
                            it.onRoomCreated(
                                gson.fromJson(
                                    eventData,
                                    RoomCreatedEventToken().type
                                )
                            )
                        }
                    }

                    "client_activated" -> {
                        listeners.forEach {
                            it.onClientActivated(
                                gson.fromJson(
                                    eventData,
                                    ClientActivatedEventToken().type
                                )
                            )
                        }
                    }

                    "client_inactivated" -> {
                        listeners.forEach {
                            it.onClientInactivated(
                                gson.fromJson(
                                    eventData,
                                    ClientInactivatedEventToken().type
                                )
                            )
                        }
                    }

                    "room_messages_read_by_user" -> {
                        listeners.forEach {
                            it.onMessagesRead(
                                gson.fromJson(
                                    eventData,
                                    MessagesReadEventToken().type
                                )
                            )
                        }
                    }

                    "user_added_to_blacklist" -> {
                        listeners.forEach {
                            it.onUserBlocked(
                                gson.fromJson(
                                    eventData,
                                    UserBlockEventToken().type
                                )
                            )
                        }
                    }

                    "user_removed_from_blacklist" -> {
                        listeners.forEach {
                            it.onUserUnblocked(
                                gson.fromJson(
                                    eventData,
                                    UserUnblockEventToken().type
                                )
                            )
                        }
                    }

                    else -> {
                        /* do nothing */
                    }
                }
            } else if (jsonObject.has("errors")) {
                // The whole top-level object, not one of its fields, is deserialised as the
                // ErrorEvent.
                listeners.forEach {
                    it.onError(
                        gson.fromJson(
                            jsonObject.toString(),
                            ErrorEventToken().type
                        )
                    )
                }
            } else if (jsonObject.has("errorName")) {
                val errorName = jsonObject.get("errorName") as? String
                // get throws if the error key is absent, and the catch below handles that; a
                // non-string value turns into the text null.
                val errorMessage = (jsonObject.get("error") as? String).toString()
                when (errorName) {
                    "recipient_messages_disable" -> {
                        listeners.forEach {
                            it.onRecipientMessagesDisabled(
                                errorMessage
                            )
                        }
                    }

                    "you_are_blacklisted" -> {
                        listeners.forEach {
                            it.onBlacklisted(
                                errorMessage
                            )
                        }
                    }

                    else -> {
                        // Any other errorName, including a non-string one that became null, is
                        // reported as unknown.
                        listeners.forEach {
                            it.onUnknownError(
                                errorMessage
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including one thrown by a listener, stops delivery to the remaining
            // listeners for that frame and is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Delivery order follows registration order.
     */
    private var listeners =
        arrayListOf<ChatServiceListener>()

    fun addListener(listener: ChatServiceListener) {
        // Equality is checked first, so adding the same listener twice has no effect.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ChatServiceListener) {
        listeners.remove(listener)
    }

    private fun refreshTokenAndConnect() {
        // A null result is treated as a failed refresh, and no reconnect is attempted.
        val tokens = mainTokenAuthenticator.refreshTokens()
        if (tokens != null) {
            connect()
        }
    }

    // Reconnects whenever network connectivity comes back.
    private fun registerConnectivityReceiver(context: Context?) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // A null context skips registration entirely.
        context?.registerReceiver(ConnectivityReceiver(), intentFilter)
    }

    fun connect() {
        try {
            if (connecting || connected) {
                return
            }
            // Clearing first means that if building throws, socket is left null rather than
            // pointing at the previous connection.
            socket = null
            socket = SocketRequestBuilder()
                .url(api.ServerSettings.chatSocketUrl)
                .header("Authorization", "Bearer " + oauthManager.getSessionToken())
            socket?.apply {
                // The listener is attached before open, so the CONNECTING state change is already
                // observed.
                setListener(socketListener)
                open()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun disconnect() {
        // This only asks the socket to cancel; the flags change when the socket reports CLOSED.
        socket?.cancel()
    }

    private inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without extras are ignored.
            val extras = intent.extras ?: return
            // A missing key reads as false, which counts as connectivity being available.
            val noConnectivity = extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)
            if (!noConnectivity) {
                // connect's own flag check stops repeated broadcasts from opening a second socket.
                connect()
            }
        }
    }

    init {
        // Registration happens once, when the service is built.
        registerConnectivityReceiver(application)
    }

    /**
     * Has one callback per recognised event or error name from parseMessage, plus onConnected for
     * the OPEN state.
     */
    interface ChatServiceListener {
        fun onConnected()
        fun onRoomCreated(roomCreatedEvent: RoomCreatedEvent)
        fun onMessageCreated(messageCreatedEvent: MessageCreatedEvent)
        fun onMessagesRead(messagesReadEvent: MessagesReadEvent)
        fun onError(errorEvent: ErrorEvent)
        fun onClientActivated(clientActivatedEvent: ClientActivatedEvent)
        fun onClientInactivated(clientInactivatedEvent: ClientInactivatedEvent)
        fun onUserBlocked(userBlockEvent: UserBlockEvent)
        fun onUserUnblocked(userUnblockEvent: UserUnblockEvent)
        fun onRecipientMessagesDisabled(message: String)
        fun onBlacklisted(message: String)
        fun onUnknownError(message: String)
    }

    /**
     * Ties the current socket to a lifecycle: resume connects, pause cancels, and destroy closes
     * with a reason text.
     */
    private class SocketLifecycleObserver(private val service: ChatService) :
        LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            service.connect()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            service.socket?.cancel()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            service.socket?.close("Destroy screen")
        }
    }
}
