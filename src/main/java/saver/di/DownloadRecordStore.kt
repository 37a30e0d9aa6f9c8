package saver.di

import download.DownloadRecord

/** Where a finished download is recorded: the file's storeId with its DownloadManager id. */
interface DownloadRecordStore {
    suspend fun save(record: DownloadRecord)
}
