package data.store

import push.ServerNotification

/**
 * The stored notifications (the Java form of these suspend calls stood here before and could not
 * be implemented from Kotlin).
 */
interface ItemDataSource {
    suspend fun insert(item: ServerNotification)

    suspend fun deleteById(id: Int)

    /**
     * limit bounds how many notifications are returned in the page.
     */
    suspend fun loadPage(limit: Int): List<ServerNotification>
}
