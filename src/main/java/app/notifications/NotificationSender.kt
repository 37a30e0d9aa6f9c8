package app.notifications

import android.content.Context
import push.ServerNotification

/** Shows one push to the user; FirebaseMsgService picks the sender by NotificationType. */
interface NotificationSender {
    fun send(context: Context, data: ServerNotification)

    /** Ids for the common notifications, one new id each call. */
    object NotificationIdProvider {
        private val lastId = java.util.concurrent.atomic.AtomicInteger()

        fun notificationId(): Int = lastId.incrementAndGet()
    }
}

/** Which sender a push goes to: chat pushes (with a room link) or all others. */
enum class NotificationType { Common, Chat }
