package app.chat.mapping

import app.ui.util.orDefault
import chat.ChatNotificationEntity
import push.ServerNotification

/**
 * The row keeps the push's room id (linkId) so the room's pushes can be found and dropped together.
 */
fun ServerNotification.toCacheModel(): ChatNotificationEntity =
    ChatNotificationEntity(
        title = title,
        content = content,
        link = link,
        avatarUrl = avatarUrl,
        roomId = linkId.orDefault()
    )

/**
 * linkId is not stored in this direction; ServerNotification derives it from link.
 */
fun ChatNotificationEntity.toDomainModel(): ServerNotification =
    ServerNotification(
        title = title,
        content = content,
        link = link,
        avatarUrl = avatarUrl
    )
