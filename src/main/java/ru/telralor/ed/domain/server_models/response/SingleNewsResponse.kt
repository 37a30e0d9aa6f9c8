/*
 * Wraps one NewsResponse.Data under the data key; it may be null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class SingleNewsResponse(
    @SerializedName("data")
    val data: NewsResponse.Data?
)
