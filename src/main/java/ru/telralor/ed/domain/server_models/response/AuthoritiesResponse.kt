/*
 * Gson model of a three-level tree. Each data entry has a title and reception institutions, each
 * institution has an id, name and recipients, and each recipient has an id and full name.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AuthoritiesResponse(
    @SerializedName("data")
    val data: List<Data>?
) {
    data class Data(
        @SerializedName("reception_institutions")
        val receptionInstitutions: List<ReceptionInstitution>?,
        @SerializedName("title")
        val title: String?
    ) {
        data class ReceptionInstitution(
            @SerializedName("id")
            val id: Int?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("recipients")
            val recipients: List<Recipient>?
        ) {
            data class Recipient(
                @SerializedName("fullname")
                val fullname: String?,
                @SerializedName("id")
                val id: Int?
            )
        }
    }
}
