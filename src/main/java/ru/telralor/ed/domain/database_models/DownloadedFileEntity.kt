package ru.telralor.ed.domain.database_models

/** A row of the DownloadedFiles table: the download manager's id for a stored file. */
data class DownloadedFileEntity(
    val storeId: String,
    val downloadId: Long
)
