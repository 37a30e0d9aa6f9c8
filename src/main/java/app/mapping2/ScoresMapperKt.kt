package app.mapping2

import download.DownloadRecord
import ru.telralor.ed.domain.database_models.DownloadedFileEntity

/**
 * Only sourceId and downloadType are read, and they become the stored file id and its download id.
 */
fun DownloadRecord.convert(): DownloadedFileEntity = DownloadedFileEntity(storeId = sourceId, downloadId = downloadType)
