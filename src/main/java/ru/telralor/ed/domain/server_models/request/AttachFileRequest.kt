/*
 * Holds a file id and URL; with no SerializedName, Gson would use the property names as keys.
 */
package ru.telralor.ed.domain.server_models.request

data class AttachFileRequest(
    val id: String,
    val url: String
)
