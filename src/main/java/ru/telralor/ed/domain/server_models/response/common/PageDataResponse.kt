/*
 * Paging metadata read by Gson, with the page numbers and total declared as non-null Ints. Sort
 * field and direction are nullable strings.
 */
package ru.telralor.ed.domain.server_models.response.common

import com.google.gson.annotations.SerializedName

data class PageDataResponse(
    @SerializedName("currentPage")
    val currentPage: Int,
    @SerializedName("pageSize")
    val pageSize: Int,
    @SerializedName("pagesCount")
    val pagesCount: Int,
    @SerializedName("total")
    val total: Int,
    @SerializedName("sortField")
    val sortField: String?,
    @SerializedName("sortDir")
    val sortDir: String?,
)
