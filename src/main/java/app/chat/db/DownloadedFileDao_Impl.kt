/*
 * Stores and looks up DownloadedFiles rows through the shared write and read helpers, keyed by
 * storeId.
 */
package app.chat.db

import androidx.room.RoomDatabase
import ru.telralor.ed.domain.database_models.DownloadedFileEntity

class DownloadedFileDao_Impl(private val database: RoomDatabase) : DownloadedFileDao {

    /**
     * INSERT OR REPLACE replaces a row that conflicts on a unique key instead of failing the
     * write.
     */
    override suspend fun insert(file: DownloadedFileEntity) = database.write(
        "INSERT OR REPLACE INTO `DownloadedFiles` (`storeId`,`downloadId`) VALUES (?,?)" to arrayOf(file.storeId, file.downloadId)
    )

    override suspend fun findIdByToken(token: String): Long? =
        database.read("SELECT downloadId FROM DownloadedFiles WHERE storeId = ?", arrayOf(token)) {
            // Only the first matching row is read; with no match the result is null.
            if (it.moveToFirst()) it.getLong(0) else null
        }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
