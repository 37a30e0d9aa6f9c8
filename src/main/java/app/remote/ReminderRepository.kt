/*
 * Keeps ServerNotification reminders in ItemDataSource: insert, delete by id, and loading pages
 * from an offset.
 */
package app.remote

import data.store.ItemDataSource
import push.ServerNotification

class ReminderRepository(private val dataSource: ItemDataSource) {
    suspend fun deleteReminder(id: Int) {
        dataSource.deleteById(id)
    }
    suspend fun getReminders(offset: Int) = dataSource.loadPage(offset)
    suspend fun saveReminder(reminder: ServerNotification) {
        dataSource.insert(reminder)
    }
}
