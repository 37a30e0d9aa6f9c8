package app.download

import push.ServerNotification

/** The chat notifications: one per room, showing the room's recent messages. */
interface ChatNotificationsController {
    /** Adds the user's own reply to the room's visible notification. */
    fun showNotification(roomId: Int, content: String)

    /** Removes the room's notification and the pushes kept for it. */
    fun cancelNotification(roomId: Int)

    /** Shows a chat push in its room's notification. */
    fun showMessage(data: ServerNotification)
}

/** Whether chat pushes may be shown. */
interface ApiFeedback {
    fun isNotificationEnabled(roomId: Int): Boolean
}
