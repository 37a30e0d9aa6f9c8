/*
 * Gson model for a list of objects, each with a nullable id and name, and an icon_img key read
 * into imageLink.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ObjectsResponse(
    @SerializedName("data")
    val data: List<Data>?
) {
    data class Data(
        @SerializedName("id") val id: Int?,
        @SerializedName("name") val name: String?,
        @SerializedName("icon_img") val imageLink: String?
    )
}
