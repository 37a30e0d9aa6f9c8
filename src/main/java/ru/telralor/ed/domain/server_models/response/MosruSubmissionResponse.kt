/*
 * Gson-mapped response to a submission, whose payload carries only a nullable String id.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class MosruSubmissionResponse(
    @SerializedName("data") val data: Data?
) {
    data class Data(
        @SerializedName("id") val id: String?
    )
}
