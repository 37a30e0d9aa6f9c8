/*
 * Gson writes requestId under the JSON key rqUID and userPlaceId under its own name.
 */
package ru.telralor.ed.domain.server_models.request.payment

import com.google.gson.annotations.SerializedName

data class MosenergoUrlPost(
    @SerializedName("rqUID")
    val requestId: String,
    @SerializedName("userPlaceId")
    val userPlaceId: Int
)
