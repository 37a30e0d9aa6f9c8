/*
 * Builds and posts chat notifications, one per room, identified by a shared tag plus the room id
 * as the notification id. showMessage takes a server push, checks the room's notification setting,
 * loads the sender as a Person with an avatar, merges earlier messages of the room into a
 * MessagingStyle and posts it. Earlier messages come from a message cache when isSOrLater holds,
 * or else from the notification still on screen. Each notification carries open, reply and
 * mark-read intents, plus, under isSOrLater, a delete intent that clears the cache. Coroutine work
 * runs through runBlocking, so every public call blocks its caller until avatars and cache reads
 * finish.
 */
package app.download

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import app.neighbors.CacheNotificationUseCase
import app.neighbors.GetCachedNotifications
import app.neighbors.NotificationsRemover
import profile.ProfileRepository
import app.ui.util.BuildFlags
import app.ui.util.ColorUtils
import app.ui.util.awaitBitmap
import app.ui.util.createBitmapTransform
import app.ui.util.createInitialsAvatar
import app.ui.util.dpToPx
import app.ui.util.dpToPxFloat
import app.ui.util.AdapterUtils
import app.ui.util.toRequestCode
import app.ui.util.isMarshmallowOrLater
import app.ui.util.isSOrLater
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import push.ServerNotification
import ru.telralor.ed.R
import ru.telralor.ed.app.broadcast_receivers.MarkRoomAsReadReceiver
import ru.telralor.ed.app.broadcast_receivers.RemoveCachedNotificationsReceiver
import ru.telralor.ed.app.broadcast_receivers.SendMessageReceiver
import ru.telralor.ed.app.ui.root.RootActivity

class ChatNotificationManager(
    private val context: Context,
    private val profileRepo: ProfileRepository,
    private val chatSettingsUtil: ApiFeedback,
    private val cacheNotification: CacheNotificationUseCase,
    private val getCachedNotifications: GetCachedNotifications,
    private val removeCachedNotifications: NotificationsRemover,
) : ChatNotificationsController {

    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * The tag is paired with the room id in notify, cancel and findActiveNotification; if any of
     * them used another tag, lookups would miss and cancels would do nothing.
     */
    private val notificationTag = context.getString(R.string.chat_notification_tag)
    private val channelId = context.getString(R.string.chat_notificaiton_channel_id)
    /**
     * Resolved once per manager and reused as the sound of every notification built here.
     */
    private val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    override fun showNotification(roomId: Int, content: String) {
        // Only appends to a room whose notification is already visible; when isMarshmallowOrLater
        // is false, hasActiveNotification is always false, so nothing is posted.
        if (!hasActiveNotification(roomId)) return

        // The added text is attributed to the "you" person, which also becomes the style's user in
        // buildMessagingStyle.
        val selfPerson = runBlocking { loadSelfPerson() }
        val style = buildMessagingStyle(roomId, content, selfPerson)
        val notification = buildNotification(roomId, style, onlyAlertOnce = true)

        notificationManager.notify(notificationTag, roomId, notification)
    }

    override fun cancelNotification(roomId: Int) {
        notificationManager.cancel(notificationTag, roomId)

        // The cache is only written under isSOrLater (see cacheMessage), so it is only cleared
        // under the same check.
        if (isSOrLater()) {
            runBlocking(Dispatchers.IO) {
                removeCachedNotifications.execute(roomId)
            }
        }
    }

    override fun showMessage(data: ServerNotification) {
        // A push without linkId is dropped; linkId is used as the room id for the setting check,
        // the cache and the notification id.
        val roomId = data.linkId ?: return

        if (!chatSettingsUtil.isNotificationEnabled(roomId)) {
            return
        }

        val senderPerson = runBlocking { loadSenderPerson(data) }
        val style = buildMessagingStyle(roomId, data.content, senderPerson)
        val notification = buildNotification(roomId, style, onlyAlertOnce = true)

        // Caching must follow buildMessagingStyle: loadMessagingStyle reads the cache and then the
        // new message is appended, so caching first would show the new message twice.
        cacheMessage(data)
        notificationManager.notify(notificationTag, roomId, notification)
    }

    private fun buildNotification(
        roomId: Int,
        style: NotificationCompat.MessagingStyle,
        onlyAlertOnce: Boolean
    ): Notification {
        // A new PendingIntent set is built for every post; FLAG_UPDATE_CURRENT in each factory
        // makes the newest extras replace those of the previous post for the room.
        val openPendingIntent = createOpenChatIntent(context, roomId)
        val markReadAction = createMarkReadAction(context, roomId)
        val replyAction = createReplyAction(context, roomId)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_ed_push_logo)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setColor(ColorUtils.getColor(context, R.color.colorDarkPeachTwo))
            .setAutoCancel(true)
            .setOnlyAlertOnce(onlyAlertOnce)
            .setSound(defaultSoundUri)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(openPendingIntent)
            .addAction(replyAction)
            .addAction(markReadAction)
            .setStyle(style)
            .setNumber(style.messages.size)

        // При удалении уведомления очищаем кэш сообщений комнаты
        if (isSOrLater()) {
            // Swiping the notification away clears the room's cache, so the next message starts a
            // new conversation instead of bringing back dismissed ones.
            val removeIntent = createRemoveNotificationsIntent(roomId)
            builder.setDeleteIntent(removeIntent)
        }

        return builder.build()
    }

    private suspend fun loadSelfPerson(): Person {
        val builder = Person.Builder()
            .setName(context.getString(R.string.you))

        // loadSelfIcon may return null, in which case the Person is built without an icon.
        return builder
            .setIcon(loadSelfIcon())
            .build()
    }

    private suspend fun loadSenderPerson(data: ServerNotification): Person {
        val builder = Person.Builder()
            .setName(data.title)

        return builder
            .setIcon(loadSenderIcon(data))
            .build()
    }

    private suspend fun loadSelfIcon(): IconCompat? {
        return try {
            // No stored user gives a null icon rather than an initials avatar.
            val me = profileRepo.getUserInfo()?.user ?: return null

            // Falls back to nickname initials, then to fullName initials, only when the avatar
            // link is null or blank; if a non-blank link fails to load, the exception is caught
            // below and the icon is null instead.
            val iconBitmap = me.avatarLink.takeIf { !it.isNullOrBlank() }?.let { link ->
                loadAvatarBitmap(link)
            } ?: me.nickName?.let { name ->
                createInitialsBitmapFromName(name)
            } ?: createInitialsBitmapFromName(me.fullName())

            IconCompat.createWithBitmap(iconBitmap)
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun loadAvatarBitmap(link: String): Bitmap {
        // The same dp value and colour resource are given to createInitialsAvatar, so loaded and
        // generated icons share those settings.
        val bitmapTransformation = createBitmapTransform(
            3.dpToPx(),
            ColorUtils.getColor(context, R.color.colorDarkPeach)
        )

        val requestBuilder = Glide.with(context)
            .applyDefaultRequestOptions(bitmapTransformation)

        // The link is appended to the server's chat avatar base after "static/"; for link "a.png"
        // the request is chatAvatarUrl + "static/a.png", loaded at 100 by 100.
        return requestBuilder.awaitBitmap(
            "${api.ServerSettings.chatAvatarUrl}static/$link",
            100,
            100
        )
    }

    private fun createInitialsBitmapFromName(name: String): Bitmap {
        // Initials come from AdapterUtils.getInitials and are then drawn by createInitialsBitmap.
        val initials = AdapterUtils.getInitials(name)
        return createInitialsBitmap(initials)
    }

    private fun createInitialsBitmap(initials: String): Bitmap {
        return createInitialsAvatar(
            initials,
            50f,
            ColorUtils.getColor(context, R.color.colorDarkPeach),
            100f,
            true,
            3.dpToPxFloat()
        )
    }

    private suspend fun loadSenderIcon(data: ServerNotification): IconCompat? {
        return try {
            // The push title serves both as the sender name in loadSenderPerson and as the source
            // of initials here; a failed avatar load yields a null icon, not initials.
            val iconBitmap = data.avatarUrl.takeIf { !it.isNullOrBlank() }?.let { imageUrl ->
                loadAvatarBitmap(imageUrl)
            } ?: createInitialsBitmapFromName(data.title)

            IconCompat.createWithBitmap(iconBitmap)
        } catch (e: Exception) {
            null
        }
    }

    private fun findActiveNotification(roomId: Int): StatusBarNotification? {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Scans all notifications this app has on screen and returns the first with the chat tag
        // and this room id, or null.
        return notificationManager.activeNotifications.firstOrNull { sbn ->
            sbn.tag == notificationTag && sbn.id == roomId
        }
    }

    private fun cacheMessage(data: ServerNotification) {
        if (isSOrLater()) {
            // Runs on the IO dispatcher but still blocks the calling thread until the push is
            // stored.
            runBlocking(Dispatchers.IO) {
                cacheNotification.execute(data)
            }
        }
    }

    // Собирает стиль из закэшированных сообщений комнаты
    private fun loadMessagingStyle(roomId: Int): NotificationCompat.MessagingStyle? {
        // Returns null for an empty cache, so buildMessagingStyle starts from just the new
        // message. Each cached push becomes one message whose sender Person is rebuilt from that
        // push, so one avatar load runs per cached entry on every post.
        return runBlocking(Dispatchers.IO) {
            val cachedMessages = getCachedNotifications.execute(roomId)
            if (cachedMessages.isEmpty()) return@runBlocking null

            val selfPerson = loadSelfPerson()
            // The style's user is "you" here, but buildMessagingStyle only copies messages out of
            // it, so this user is not carried over.
            val style = NotificationCompat.MessagingStyle(selfPerson)

            cachedMessages.forEach { notification ->
                val message = notification.content
                val senderPerson = loadSenderPerson(notification)
                addMessage(style, message, senderPerson)
            }

            return@runBlocking style
        }
    }

    private fun addMessage(
        style: NotificationCompat.MessagingStyle,
        message: String,
        senderPerson: Person
    ) {
        // Every message added this way is stamped with the current time by createMessage,
        // including ones rebuilt from the cache.
        style.addMessage(createMessage(message, senderPerson))
    }

    private fun buildMessagingStyle(
        roomId: Int,
        message: String,
        senderPerson: Person
    ): NotificationCompat.MessagingStyle {
        val existedStyle = getExistingMessagingStyle(roomId)
        // A fresh style whose user is the given person; earlier messages are copied in before the
        // new one, keeping their order.
        val style = NotificationCompat.MessagingStyle(senderPerson)

        existedStyle?.let { existing ->
            copyMessages(existing, style)
        }

        // The new message always goes last; for example two earlier messages give a style of
        // three, with this one at the end.
        addMessage(style, message, senderPerson)
        return style
    }

    private fun copyMessages(
        from: NotificationCompat.MessagingStyle,
        to: NotificationCompat.MessagingStyle
    ) {
        // Copies Message objects as they are, so their original timestamps and senders are kept.
        from.messages.forEach { message ->
            to.addMessage(message)
        }
    }

    private fun getExistingMessagingStyle(roomId: Int): NotificationCompat.MessagingStyle? {
        // Under isSOrLater the cache is the source; otherwise the history is read back from the
        // notification still on screen.
        return if (isSOrLater()) {
            loadMessagingStyle(roomId) // из кэша
        } else {
            getStyleFromNotification(roomId) // из активного уведомления
        }
    }

    private fun getStyleFromNotification(roomId: Int): NotificationCompat.MessagingStyle? {
        // Below isMarshmallowOrLater no active notification is read, so each post shows only its
        // new message.
        if (!isMarshmallowOrLater()) return null
        return findActiveNotification(roomId)?.notification?.let { notification ->
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
        }
    }

    private fun hasActiveNotification(roomId: Int): Boolean {
        // The version check runs first so findActiveNotification is never called when
        // isMarshmallowOrLater is false.
        return isMarshmallowOrLater() && findActiveNotification(roomId) != null
    }

    private fun createMessage(
        message: String,
        senderPerson: Person
    ): NotificationCompat.MessagingStyle.Message {
        // The timestamp is taken at build time, not from the server push.
        return NotificationCompat.MessagingStyle.Message(
            message,
            System.currentTimeMillis(),
            senderPerson
        )
    }

    private fun createOpenChatIntent(context: Context, roomId: Int): PendingIntent {
        val intent =
            Intent(context, RootActivity::class.java).apply {
                action = ACTION_OPEN_CHAT
                // CLEAR_TOP with the room id extra; RootActivity must read the same extra key and
                // match ACTION_OPEN_CHAT.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("ru.telralor.ed.app.ui.root.RootActivity.EXTRA_ROOM_ID", roomId)
            }

        return PendingIntent.getActivity(
            context,
            roomId.toRequestCode(),
            intent,
            BuildFlags.getImmutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createReplyAction(context: Context, roomId: Int): NotificationCompat.Action {
        // Inline text reply when isMarshmallowOrLater holds; otherwise the reply button just opens
        // the chat.
        return if (isMarshmallowOrLater()) {
            createInlineReplyAction(context, roomId)
        } else {
            createSimpleReplyAction(context, roomId)
        }
    }

    private fun createSimpleReplyAction(context: Context, roomId: Int): NotificationCompat.Action {
        val replyIntent = createOpenChatIntent(context, roomId)

        return NotificationCompat.Action(
            null,
            context.getString(R.string.answer),
            replyIntent
        )
    }

    private fun createInlineReplyAction(context: Context, roomId: Int): NotificationCompat.Action {
        val replyIntent = createSendMessageIntent(context, roomId)
        // SendMessageReceiver must read the typed text from RemoteInput results under this exact
        // key.
        val remoteInput = RemoteInput.Builder("ru.telralor.ed.environment.util.ChatNotificationsController")
            .build()

        return NotificationCompat.Action.Builder(
            android.R.drawable.ic_input_add,
            context.getString(R.string.answer),
            replyIntent
        ).addRemoteInput(remoteInput)
            .build()
    }

    private fun createSendMessageIntent(context: Context, roomId: Int): PendingIntent {
        val replyIntent =
            Intent(context, SendMessageReceiver::class.java).apply {
                action = "ru.telralor.ed.app.broadcast_receivers..SEND_MESSAGE"
                putExtra("ru.telralor.ed.app.broadcast_receivers.EXTRA_ROOM_ID", roomId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        return PendingIntent.getBroadcast(
            context,
            roomId,
            replyIntent,
            BuildFlags.getMutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createMarkReadAction(context: Context, roomId: Int): NotificationCompat.Action {
        return NotificationCompat.Action(
            null,
            context.getString(R.string.mark_read),
            createMarkReadIntent(context, roomId)
        )
    }

    private fun createMarkReadIntent(context: Context, roomId: Int): PendingIntent {
        val markReadIntent =
            Intent(context, MarkRoomAsReadReceiver::class.java).apply {
                // The action and extra key must match what MarkRoomAsReadReceiver reads to find
                // the room.
                action = "ru.telralor.ed.app.broadcast_receivers.MarkRoomAsReadReceiver.MARK_ROOM_AS_READ"
                putExtra("ru.telralor.ed.app.broadcast_receivers.MarkRoomAsReadReceiver.ARG_ROOM_ID", roomId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        val requestCode = roomId.toRequestCode()

        return PendingIntent.getBroadcast(
            context,
            requestCode,
            markReadIntent,
            BuildFlags.getImmutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createRemoveNotificationsIntent(roomId: Int): PendingIntent {
        val intent = Intent(context, RemoveCachedNotificationsReceiver::class.java).apply {
            action = "ru.telralor.ed.app.broadcast_receivers.RemoveCachedNotificationsReceiver.REMOVE_NOTIFICATIONS_ACTION"
            putExtra("ru.telralor.ed.app.broadcast_receivers.RemoveCachedNotificationsReceiver.EXTRA_ROOM_ID", roomId)
        }

        return PendingIntent.getBroadcast(
            context,
            roomId,
            intent,
            BuildFlags.getImmutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        /**
         * Set as the action of the open-chat intent so RootActivity can tell it came from a chat
         * notification.
         */
        private const val ACTION_OPEN_CHAT = "ru.telralor.ed.app.ui.root.RootActivity.CHAT_NOTIFICATION_ACTION"
    }
}
