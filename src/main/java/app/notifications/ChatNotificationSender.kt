/*
 * A NotificationSender that ignores the context and passes each server notification to the chat
 * notifications controller to display.
 */
package app.notifications

import android.content.Context
import app.download.ChatNotificationsController
import push.ServerNotification

class ChatNotificationSender(private val chatNotificationsController: ChatNotificationsController) :
    NotificationSender {

    override fun send(context: Context, data: ServerNotification) {
        chatNotificationsController.showMessage(data)
    }
}
