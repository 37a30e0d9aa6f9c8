/*
 * Posts a system notification for a ServerNotification. buildContentIntent picks the activity to
 * open on tap based on the session state, buildNotification wraps that intent together with the
 * title, text, sound and styling, and send posts the result under a fixed tag. Ids for both the
 * pending intent and the notification come from NotificationIdProvider.
 */
package app.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.push.SessionManager
import app.ui.util.BuildFlags
import app.ui.util.getColorCompat
import push.ServerNotification
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.app.ui.welcome.WelcomeActivity

class NotificationPoster(private val oauthManager: SessionManager) : NotificationSender {

    private fun buildContentIntent(context: Context, data: ServerNotification?): PendingIntent {
        // With an empty session token the tap opens WelcomeActivity instead of RootActivity. Both
        // intents carry the same action, flag and notification extra.
        val intent = if (oauthManager.getSessionToken().isEmpty()) {
            Intent(context, WelcomeActivity::class.java)
        } else {
            Intent(context, RootActivity::class.java)
        }.apply {
            action = "ru.telralor.ed.app.ui.root.RootActivity.COMMON_NOTIFICATION_ACTION"
            // CLEAR_TOP reuses an existing instance of the target activity and closes the
            // activities above it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("ru.telralor.ed.app.services.notifications.NotificationHandler", data)
        }
        // The provider id is the request code. The pending intent can fire only once (ONE_SHOT),
        // and the immutability flag comes from BuildFlags.
        return PendingIntent.getActivity(
            context,
            NotificationSender.NotificationIdProvider.notificationId(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or BuildFlags.getImmutableFlag()
        )
    }

    private fun buildNotification(context: Context, data: ServerNotification) : Notification {
        val channelId = context.getString(R.string.default_notification_channel_id)

        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val intent = buildContentIntent(context, data)

        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_ed_push_logo)
            .setColor(context.getColorCompat(R.color.colorDarkPeachTwo))
            .setContentTitle(data.title)
            .setContentText(data.content)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setPriority(1)
            .setContentIntent(intent)
            .build()
    }

    override fun send(context: Context, data: ServerNotification) {
        val notification = buildNotification(context, data)
        val tag = context.getString(R.string.default_notification_tag)
        // Notifications are posted under the same tag, so they are distinguished only by the id
        // from the provider.
        NotificationManagerCompat.from(context).notify(tag, NotificationSender.NotificationIdProvider.notificationId(), notification)
    }

}
