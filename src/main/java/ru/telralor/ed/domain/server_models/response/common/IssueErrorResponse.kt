/*
 * Holds an error response body read by Gson. It carries lists of field and global errors, a
 * top-level error string and extra info holding a URL. Only the extra-info type is Parcelable.
 */
package ru.telralor.ed.domain.server_models.response.common

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class IssueErrorResponse(
    @SerializedName("fieldErrors")
    val fieldErrors: List<FieldError?>?,

    @SerializedName("globalErrors")
    val globalErrors: List<GlobalError?>?,

    @SerializedName("error")
    val error: String?,

    @SerializedName("additionalInfo")
    val additionalInfo: AdditionalInfo?
) {

    /**
     * Returns the top-level error whenever it is set. Otherwise it returns the first global
     * error's message, or, when there are no global errors, the first field error's message. For
     * example, error null, globalErrors [null] and fieldErrors [{message="x"}] give null, because
     * the global branch is taken.
     */
    fun getFirstErrorMessage(): String? {
        return when {
            !globalErrors.isNullOrEmpty() -> error ?: globalErrors.first()?.message
            !fieldErrors.isNullOrEmpty() -> error ?: fieldErrors.first()?.message
            else -> error
        }
    }

    data class FieldError(
        @SerializedName("code")
        val code: String?,
        @SerializedName("field")
        val field: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("object_name")
        val objectName: String?,
        @SerializedName("rejected_value")
        val rejectedValue: String?
    )

    data class GlobalError(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("object_name")
        val objectName: String?,
    )

    @Parcelize
    data class AdditionalInfo(
        @SerializedName("url")
        val url: String?,
    ) : Parcelable
}
