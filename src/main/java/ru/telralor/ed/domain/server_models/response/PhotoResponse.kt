/*
 * Wraps the data object decoded for a photo: an integer id plus miniatures and original strings,
 * all nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class PhotoResponse(
    @SerializedName("data") val data: Data?
) {
    data class Data(
        @SerializedName("id") val id: Int?,
        @SerializedName("miniatures") val miniatures: String?,
        @SerializedName("original") val original: String?
    )
}
