package download

/** A finished download: the stored file's id (its storeId) and the DownloadManager id it got. */
data class DownloadRecord(val sourceId: String, val downloadType: Long)
