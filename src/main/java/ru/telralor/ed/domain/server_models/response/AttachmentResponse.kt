/*
 * Gson model of a reply whose data object holds a numeric id and an original string, both
 * nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AttachmentResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("original")
        val original: String?
    )
}
