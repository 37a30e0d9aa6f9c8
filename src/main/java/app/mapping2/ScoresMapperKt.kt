package app.mapping2

import download.DownloadRecord
import record.ScoreRecord

/**
 * Only sourceId and downloadType are read, and downloadType becomes the title.
 */
fun DownloadRecord.convert(): ScoreRecord = ScoreRecord(fileId = sourceId, title = downloadType)
