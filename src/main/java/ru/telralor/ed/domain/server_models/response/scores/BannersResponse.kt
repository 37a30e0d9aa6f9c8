/*
 * Gson maps the banner JSON onto these nested classes: an optional wrapper holding a rewards store
 * link, text and a list of picture entries.
 */
package ru.telralor.ed.domain.server_models.response.scores

import com.google.gson.annotations.SerializedName

data class BannersResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("linkToRewardsStore")
        val linkToRewardsStore: String?,
        @SerializedName("linksToPictures")
        val linksToPictures: List<BannerDataResponse>?,
        @SerializedName("text")
        val text: String?
    ) {
        /**
         * One entry from linksToPictures; any key absent from the JSON is read as null.
         */
        data class BannerDataResponse(
            @SerializedName("name")
            val name: String?,
            @SerializedName("url")
            val url: String?,
            @SerializedName("value")
            val value: Int?
        )
    }
}
