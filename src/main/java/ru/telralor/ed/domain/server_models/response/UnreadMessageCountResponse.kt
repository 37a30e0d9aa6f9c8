/*
 * Gson model of a data object holding one integer count; either level may be null.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class UnreadMessageCountResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("count")
        val count: Int?
    )
}
