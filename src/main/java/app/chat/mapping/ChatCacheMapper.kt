package app.chat.mapping

import app.ui.util.orDefault
import chat.ChatNotification
import push.ServerNotification

/**
 * linkId is not passed in this direction.
 */
fun ChatNotification.toCacheModel(): ServerNotification =
    ServerNotification(
        title = title,
        text = text,
        type = type,
        imageUrl = imageUrl
    )

/**
 * A null linkId falls back through orDefault().
 */
fun ServerNotification.toDomainModel(): ChatNotification =
    ChatNotification(
        title = title,
        text = text,
        type = type,
        imageUrl = imageUrl,
        linkId = linkId.orDefault()
    )
