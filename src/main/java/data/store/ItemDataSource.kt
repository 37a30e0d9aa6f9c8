package data.store

import push.ServerNotification

/** The chat pushes kept on the device (the ChatNotifications table). */
interface ItemDataSource {
    suspend fun insert(item: ServerNotification)

    suspend fun deleteById(id: Int)

    /**
     * The notifications kept for one room.
     */
    suspend fun loadPage(limit: Int): List<ServerNotification>
}
