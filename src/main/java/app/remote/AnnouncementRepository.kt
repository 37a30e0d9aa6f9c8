/*
 * Forwards announcement operations to AnnouncementApi and returns the parsed responses. The
 * operations cover listing, own listings, detail, create and update, status change, deletion,
 * complaints and multipart uploads of attachments and photos. No method adds logic beyond the
 * call.
 */
package app.remote

import api.AnnouncementApi
import retrofit2.Response as ApiResult
import okhttp3.MultipartBody.Part as b_2
import ru.telralor.ed.domain.server_models.request.ChangeAnnouncementStatusRequest
import ru.telralor.ed.domain.server_models.request.ComplaintRequest
import ru.telralor.ed.domain.server_models.request.CreateAnnouncementRequest
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.domain.server_models.response.AnnouncementsResponse
import ru.telralor.ed.domain.server_models.response.AttachmentResponse
import ru.telralor.ed.domain.server_models.response.PhotoResponse

class AnnouncementRepository(
    private val apiAnnouncement: AnnouncementApi
) {
    /**
     * Despite taking an id, this calls the API's update endpoint for that announcement.
     * saveAnnouncement below is the method that calls the create endpoint.
     */
    suspend fun createAnnouncement(
        announcementId: Int,
        request: CreateAnnouncementRequest
    ): AnnouncementDetailResponse = apiAnnouncement.updateAnnouncement(announcementId, request)

    suspend fun changeAnnouncementStatus(
        announcementId: Int,
        request: ChangeAnnouncementStatusRequest,
    ) {
        apiAnnouncement.changeAnnouncementStatus(announcementId, request)
    }

    suspend fun saveAnnouncement(request: CreateAnnouncementRequest): AnnouncementDetailResponse =
        apiAnnouncement.createAnnouncement(request)

    /**
     * Returns the raw Retrofit Response, so a failed delete shows up in its status instead of as a
     * thrown error.
     */
    suspend fun deleteAnnouncement(announcementId: Int): ApiResult<Unit> =
        apiAnnouncement.deleteAnnouncement(announcementId)

    suspend fun getAnnouncementDetail(announcementId: Int): AnnouncementDetailResponse =
        apiAnnouncement.getAnnouncement(announcementId)

    /**
     * The query map is passed through as is; the caller builds every filter and paging key.
     */
    suspend fun getAnnouncements(params: Map<String, String>): AnnouncementsResponse =
        apiAnnouncement.getAnnouncements(params)

    /**
     * Uses the endpoint for the user's own announcements with the same query map format.
     */
    suspend fun getFilteredAnnouncements(params: Map<String, String>): AnnouncementsResponse =
        apiAnnouncement.getOwnAnnouncements(params)

    /**
     * The multipart part is built by the caller; the photo upload below takes the same kind of
     * part.
     */
    suspend fun uploadAttachment(part: b_2): AttachmentResponse =
        apiAnnouncement.uploadAttachment(part)

    /**
     * The complaint result is untyped, so callers get Any? and may ignore it.
     */
    suspend fun sendComplaint(request: ComplaintRequest): Any? =
        apiAnnouncement.sendComplaint(request)

    suspend fun uploadPhoto(part: b_2): PhotoResponse = apiAnnouncement.uploadPhoto(part)
}
