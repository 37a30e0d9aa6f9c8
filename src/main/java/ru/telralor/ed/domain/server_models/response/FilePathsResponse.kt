package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/** One downloadable document of a claim: its file name and where to download it from. */
data class FilePathsResponse(
    @SerializedName("name")
    val name: String?,
    @SerializedName("path")
    val path: String?
)
