/*
 * Gson model whose data object wraps a list of services, each an id with an optional name and url;
 * Gson fills fields without Kotlin's constructor, so missing keys still give null lists or a 0 id.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ServicesResponse(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("services")
        val services: List<Service>
    )

    data class Service(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String?,
        @SerializedName("url")
        val url: String?
    )
}
