/*
 * Retrofit service for announcements. It covers listing public and own announcements, reading,
 * creating, editing, changing the status of and deleting one, uploading photos and attachments as
 * multipart parts, and sending complaints. Every call suspends. Only deleteAnnouncement hands back
 * a raw Response, so the other calls throw on error statuses.
 */
package api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.QueryMap

import okhttp3.MultipartBody

import ru.telralor.ed.domain.server_models.request.ChangeAnnouncementStatusRequest
import ru.telralor.ed.domain.server_models.request.ComplaintRequest
import ru.telralor.ed.domain.server_models.request.CreateAnnouncementRequest
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.domain.server_models.response.AnnouncementsResponse
import ru.telralor.ed.domain.server_models.response.AttachmentResponse
import ru.telralor.ed.domain.server_models.response.PhotoResponse

interface AnnouncementApi {

    /**
     * With encoded = true, keys and values go into the URL exactly as given, so the caller must
     * percent-encode them first. For example, a value containing a space must already be written
     * as %20.
     */
    @GET("ann/announcements")
    suspend fun getAnnouncements(
        @QueryMap(encoded = true) params: Map<String, String>,
    ): AnnouncementsResponse

    @POST("ann/announcements")
    suspend fun createAnnouncement(
        @Body request: CreateAnnouncementRequest,
    ): AnnouncementDetailResponse

    @Multipart
    @POST("ann/photos")
    suspend fun uploadPhoto(@Part photo: MultipartBody.Part): PhotoResponse

    @Multipart
    @POST("ann/attachments")
    suspend fun uploadAttachment(@Part file: MultipartBody.Part): AttachmentResponse

    @GET("ann/announcements/own")
    suspend fun getOwnAnnouncements(
        @QueryMap(encoded = true) params: Map<String, String>,
    ): AnnouncementsResponse

    @PATCH("ann/announcements/{id}/status")
    suspend fun changeAnnouncementStatus(
        @Path("id") announcementId: Int,
        @Body request: ChangeAnnouncementStatusRequest,
    )

    /**
     * PATCH reuses the create request model, so creating and editing send the same body shape.
     */
    @PATCH("ann/announcements/{id}")
    suspend fun updateAnnouncement(
        @Path("id") announcementId: Int,
        @Body request: CreateAnnouncementRequest,
    ): AnnouncementDetailResponse

    /**
     * The return type is Any, so the caller gets no typed model of the reply.
     */
    @POST("ann/complaints")
    suspend fun sendComplaint(
        @Body request: ComplaintRequest,
    ): Any

    @GET("ann/announcements/{id}")
    suspend fun getAnnouncement(
        @Path("id") announcementId: Int,
    ): AnnouncementDetailResponse

    /**
     * The Content-Type header is fixed even though no body is sent. Returning Response<Unit> lets
     * the caller check the status code without a body being parsed.
     */
    @Headers("Content-Type: application/json")
    @DELETE("ann/announcements/{id}")
    suspend fun deleteAnnouncement(
        @Path("id") announcementId: Int
    ): Response<Unit>

}
