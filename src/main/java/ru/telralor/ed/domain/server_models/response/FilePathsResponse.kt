/*
 * Gson model pairing a file's name with its path; either may be null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class FilePathsResponse(
    @SerializedName("name")
    val name: String?,
    @SerializedName("path")
    val path: String?
)
