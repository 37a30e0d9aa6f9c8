/*
 * Wraps the id of one news item, which Gson serializes under the key id.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class NewsMoveRequest(@SerializedName("id") val id: String)
