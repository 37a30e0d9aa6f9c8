/*
 * Holds the Gson-mapped list of submission categories, each with a nullable id, name and order;
 * the order value is kept as received and is not used for sorting here.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class SubmissionCategoryResponse(
    @SerializedName("data")
    val `data`: List<Data>?
) {
    data class Data(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("order")
        val order: Int?
    )
}
