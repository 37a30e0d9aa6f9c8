package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/** The poll form's choice lists, each a map of key to title. */
data class FormListResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("audienceTypes")
        val audienceTypes: Map<String, String>?,
        @SerializedName("questionTypes")
        val questionTypes: Map<String, String>?,
        @SerializedName("questionThemes")
        val questionThemes: Map<String, String>?,
        @SerializedName("sequenceTypes")
        val sequenceTypes: Map<String, String>?
    )
}
