package app.download

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Chat pushes are shown while the user allows the app's notifications. */
class ChatNotificationSettings(private val context: Context) : ApiFeedback {
    override fun isNotificationEnabled(roomId: Int): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
