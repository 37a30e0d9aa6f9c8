/*
 * Holds a submission's category, OS version, build, title, text and email for Gson; any of them
 * may be null, and by default Gson leaves null fields out.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class SubmissionRequestEd(
    @SerializedName("categoryId") val categoryId: Int?,
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("build") val build: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("email") val email: String?,
)
