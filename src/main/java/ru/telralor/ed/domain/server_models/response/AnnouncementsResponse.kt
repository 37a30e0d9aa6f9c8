/*
 * Gson model of the JSON body of an announcements list reply. It has a top-level data array in
 * which each item carries one announcement's address, ids, preview, publication time, status,
 * title, type and complaint count.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import model.PollDate
import ru.telralor.ed.domain.server_models.response.common.Preview
import ru.telralor.ed.environment.enums.AnnouncementStatus

data class AnnouncementsResponse(
    @SerializedName("data")
    val data: List<Data>?
) {
    /**
     * One announcement entry. Every property is nullable, so callers must handle null for any key
     * the server leaves out.
     */
    data class Data(
        @SerializedName("address")
        val address: String?,
        @SerializedName("unom")
        val unom: Int?,
        @SerializedName("id")
        val id: Int?,
        @SerializedName("preview")
        val preview: Preview?,
        @SerializedName("publicationTime")
        val publicationTime: PollDate?,
        @SerializedName("publisherId")
        val publisherId: String?,
        @SerializedName("status")
        val status: AnnouncementStatus?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("complaintsCount")
        val complaintsCount: Int?
    )
}
