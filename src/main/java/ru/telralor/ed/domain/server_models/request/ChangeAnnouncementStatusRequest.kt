/*
 * Sends an announcement status; the JSON key is "data", not "status".
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

import ru.telralor.ed.environment.enums.AnnouncementStatus

data class ChangeAnnouncementStatusRequest(
    @SerializedName("data")
    val status: AnnouncementStatus?
)
