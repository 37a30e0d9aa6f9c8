/*
 * Holds one nullable string, which Gson matches to the JSON key data by property name.
 */
package ru.telralor.ed.domain.server_models.response

data class PollAcceptanceResponse(
    val data: String?
)
