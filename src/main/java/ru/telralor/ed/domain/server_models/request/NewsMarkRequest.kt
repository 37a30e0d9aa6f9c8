/*
 * Wraps the id of one news item, which Gson writes under the key id.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class NewsMarkRequest(@SerializedName("id") val id: String)
