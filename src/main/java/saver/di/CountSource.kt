package saver.di

/** Where the download id saved for a stored file is looked up (by the file's storeId). */
interface CountSource {
    suspend fun findDownloadId(id: String): Long?
}
