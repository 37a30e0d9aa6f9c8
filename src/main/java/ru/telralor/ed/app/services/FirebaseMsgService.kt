/*
 * Receives Firebase push messages and token updates. onMessageReceived builds a ServerNotification
 * from the title, message, link and avatarURL values. getNotificationType then picks Chat or
 * Common. getNotificationHandler resolves the NotificationSender registered under that type's enum
 * key in the root scope, and that sender delivers the notification. onNewToken hands each new
 * token to the push-token store. Both stores are resolved lazily from the root scope, guarded by a
 * synchronized lazy.
 */
package ru.telralor.ed.app.services

import app.push.PushTokenManager
import app.push.SessionManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import keys.KeyFactory
import logging.AppLogger
import lookup.ComponentLookup
import app.notifications.NotificationSender
import app.notifications.NotificationType
import push.ServerNotification
import repository2.RepositoryHolder

/**
 * Класс, отвечающий за получение пушей.
 */
class FirebaseMsgService : FirebaseMessagingService(), RepositoryHolder {

    /**
     * Used only to check login when choosing the notification type.
     */
    private val userStore: SessionManager
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                getComponentHolder().registry().rootScope()
                    .resolve(SessionManager::class, null, null) as SessionManager
            }

    private val pushTokenStore: PushTokenManager
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                getComponentHolder().registry().rootScope()
                    .resolve(PushTokenManager::class, null, null) as PushTokenManager
            }

    /**
     * Обрабатывает уведомление.
     *
     * @param remoteMessage Полученное уведомление от Firebase.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLogger.d(
            "NotificationData: ${remoteMessage.f()}"
        )

        // Title and message each fall back from the key in f() to the matching getter on g(), then
        // to an empty string, so neither reaches ServerNotification as null; link has no second
        // source, and avatarURL may stay null.
        val title = remoteMessage.f()["title"] ?: remoteMessage.g()?.b() ?:""
        val message = remoteMessage.f()["message"] ?: remoteMessage.g()?.a() ?: ""
        val link = remoteMessage.f()["link"] ?: ""
        val avatarURL = remoteMessage.f()["avatarURL"]

        val notification = ServerNotification(
            title,
            message,
           link,
            avatarURL
        )

        AppLogger.d(
            "Notification: $notification"
        )

        // A handler is looked up for every message, so the type can change with the login state
        // between messages.
        getNotificationHandler(notification).send(this, notification)
    }

    override fun onNewToken(token: String) {
        // Firebase calls this when a registration token is issued or refreshed; the new value
        // replaces the stored one.
        pushTokenStore.replaceToken(token)
    }

    /**
     * Получает обработчик уведомления.
     *
     * @param notification Уведомление.
     * @return Обработчик уведомления.
     */
    private fun getNotificationHandler(notification: ServerNotification): NotificationSender {
        // The notification type becomes an enum key, and the sender bound to that key in the
        // registry does the sending, so each type can have its own delivery.
        val key = KeyFactory.createEnumKey(
            getNotificationType(notification)
        )
        return ComponentLookup.holderOf(this).registry().rootScope().resolve(
            NotificationSender::class,
            key,
            null
        ) as NotificationSender
    }

    /**
     * Получает тип уведомления.
     *
     * @param notification Уведомление.
     * @return Тип уведомления.
     */
    private fun getNotificationType(notification: ServerNotification): NotificationType =
        when {
            // Chat needs both a linkId and a logged-in user; for example, a chat link received
            // while signed out is handled as Common.
            notification.linkId != null && userStore.isLoggedIn() -> NotificationType.Chat
            else -> NotificationType.Common
        }

    private companion object
}
