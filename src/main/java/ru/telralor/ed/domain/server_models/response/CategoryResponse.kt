/*
 * Gson parses a category list reply in which each entry pairs an id with a name.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class CategoryResponse(
    @SerializedName("data")
    val data: List<Data?>?
) {
    /**
     * Either field is left null when the reply omits it.
     */
    data class Data(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("name")
        val name: String?
    )
}
