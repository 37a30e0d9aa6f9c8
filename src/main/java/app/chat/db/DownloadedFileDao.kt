/*
 * Pairs a store token with a download id: insert records it, findIdByToken reads it.
 */
package app.chat.db

import ru.telralor.ed.domain.database_models.DownloadedFileEntity

/** The DownloadedFiles table. */
interface DownloadedFileDao {
    suspend fun insert(file: DownloadedFileEntity)
    suspend fun findIdByToken(token: String): Long?
}
