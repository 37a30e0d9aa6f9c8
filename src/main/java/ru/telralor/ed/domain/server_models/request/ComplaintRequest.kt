/*
 * Complaint about an announcement; create wraps an id, a reason and free text into the nested
 * "data" payload.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

import ru.telralor.ed.environment.enums.ComplaintReason

data class ComplaintRequest(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
        @SerializedName("annId")
        val annId: Int?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("reason")
        val reason: ComplaintReason?
    )

    companion object {

        fun create(
            announcementId: Int?,
            otherMessage: String?,
            reason: ComplaintReason?
        ): ComplaintRequest {
            return ComplaintRequest(
                Data(
                    announcementId,
                    if (reason == ComplaintReason.OTHER) otherMessage else "",
                    reason
                )
            )
        }
    }
}
