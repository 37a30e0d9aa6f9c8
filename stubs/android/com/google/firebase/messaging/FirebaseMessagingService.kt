// Stand-in for Firebase Cloud Messaging's service and message types (no push service here), so the app's code runs without that SDK.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}

/** f() = data, g() = notification. */
class RemoteMessage(private val data: Map<String, String>, private val notification: Notification? = null) {
    fun f() = data
    fun g() = notification

    /** b() = title, a() = body. */
    class Notification(private val title: String?, private val body: String?) {
        fun b() = title
        fun a() = body
    }
}
