/*
 * JSON body for an action on an issue, identified by id and source; the two factories fill either
 * a comment or a grade and leave the other null.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class IssueActionRequest (
    @SerializedName("id")
    val id: String?,

    @SerializedName("source")
    val source: String?,

    @SerializedName("comment")
    val comment: String?,

    @SerializedName("grade")
    val grade: String?
) {
    companion object {
        /**
         * Comment action: grade is always sent as null.
         */
        fun create(
            id: String?,
            source: String?,
            comment: String?
        ) = IssueActionRequest(
            id = id,
            source = source,
            comment = comment,
            grade = null
        )

        /**
         * Rating action: sends the grade with a null comment.
         */
        fun createRateAction(
            id: String?,
            source: String?,
            grade: String?
        ) = IssueActionRequest(
            id = id,
            source = source,
            comment = null,
            grade = grade
        )
    }
}
