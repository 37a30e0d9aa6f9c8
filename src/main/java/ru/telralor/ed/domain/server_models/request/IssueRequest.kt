/*
 * JSON body for creating an issue: the user's place id, descriptions of attached files, and a form
 * nested under "form" that holds a subject id and a map of field values.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class IssueRequest(
    @SerializedName("userPlaceId")
    val userPlaceId: Int?,

    @SerializedName("fileDescriptions")
    val fileDescriptions: List<String>?,

    @SerializedName("form")
    val form: FormFrontDto?
) {
    data class FormFrontDto(
        @SerializedName("subject_id")
        val subjectId: Int?,

        @SerializedName("fields")
        val fields: Map<String, Any?>?
    )

    companion object {
        /**
         * Wraps subjectId and fields in a new FormFrontDto, so form is never null even when both
         * arguments are null.
         */
        fun create(
            userPlaceId: Int?,
            fileDescriptions: List<String>?,
            subjectId: Int?,
            fields: Map<String, Any?>?
        ) = IssueRequest(
            userPlaceId = userPlaceId,
            fileDescriptions = fileDescriptions,
            form = FormFrontDto(
                subjectId = subjectId,
                fields = fields
            )
        )
    }
}
