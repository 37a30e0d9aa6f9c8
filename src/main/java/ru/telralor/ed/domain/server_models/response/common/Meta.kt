/*
 * Gson model of paging and sort metadata in which every field is nullable. The sort fields are
 * typed Any? so that any JSON value fits them.
 */
package ru.telralor.ed.domain.server_models.response.common

import com.google.gson.annotations.SerializedName

data class Meta(

    @SerializedName("currentPage")
    val currentPage: Int?,
    @SerializedName("pageSize")
    val pageSize: Int?,
    @SerializedName("pagesCount")
    val pagesCount: Int?,
    @SerializedName("sortDir")
    val sortDir: Any?,
    @SerializedName("sortField")
    val sortField: Any?,
    @SerializedName("total")
    val total: Int?
)
