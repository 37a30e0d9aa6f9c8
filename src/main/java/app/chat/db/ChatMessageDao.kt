package app.chat.db

import chat.ChatNotificationEntity

/** The ChatNotifications table: chat notifications kept until their room is read. */
interface ChatMessageDao {
    suspend fun insert(notification: ChatNotificationEntity)
    suspend fun loadPage(lastNotificationId: Int): List<ChatNotificationEntity>
    suspend fun deleteById(chatId: Int)
}
