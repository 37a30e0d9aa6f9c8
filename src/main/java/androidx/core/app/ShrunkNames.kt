// Shrunk names for androidx.core.app: j_2 = NotificationCompat (j_2.e_2 = its Builder),
// m_2 = NotificationManagerCompat. The short members delegate to the real ones.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.net.Uri

object j_2 {
    class e_2(context: Context, channelId: String) : NotificationCompat.Builder(context, channelId) {
        fun C(icon: Int) = apply { setSmallIcon(icon) }
        fun p(color: Int) = apply { setColor(color) }
        fun s(title: CharSequence?) = apply { setContentTitle(title) }
        fun r(text: CharSequence?) = apply { setContentText(text) }
        fun m(autoCancel: Boolean) = apply { setAutoCancel(autoCancel) }
        fun D(sound: Uri?) = apply { setSound(sound) }
        fun B(priority: Int) = apply { setPriority(priority) }
        fun q(intent: PendingIntent?) = apply { setContentIntent(intent) }
        fun c(): Notification = build()
    }
}

class m_2(private val manager: NotificationManagerCompat) {
    companion object {
        /** from */
        fun b(context: Context) = m_2(NotificationManagerCompat.from(context))
    }

    /** notify */
    fun d(tag: String?, id: Int, notification: Notification) = manager.notify(tag, id, notification)
}
