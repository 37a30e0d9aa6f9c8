/*
 * Drives issue reporting: listing, fetching and duplicate checks, creating issues and performing
 * actions with attached images, and toggling subscriptions. It also walks the classifier, where
 * objectId feeds getCategories and getSubjects and subjectId feeds getForm and getDuplicateIssues.
 * Nullable query arguments are omitted from the URL when null.
 */
package api

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.request.IssueRequest
import ru.telralor.ed.domain.server_models.response.CategoryResponse
import ru.telralor.ed.domain.server_models.response.FormResponse
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.domain.server_models.response.ObjectsResponse
import ru.telralor.ed.domain.server_models.response.PhoneResponse
import ru.telralor.ed.domain.server_models.response.SubjectsResponse

interface ReportApi {
    /**
     * A null own, id or objectIds is left out. A list is sent as one repeated parameter per
     * element, so [3, 7] becomes objectIds=3&objectIds=7, and an empty list adds nothing.
     */
    @GET("report/issue/")
    suspend fun getIssues(
        @Query("own") own: Boolean?,
        @Query("userPlaceIds") userPlaceIds: String,
        @Query("id") id: Int?,
        @Query("objectIds") objectIds: List<Int>?,
        @Query("source") source: String,
        @Query("archived") archived: Boolean
    ): IssuesResponse

    @GET("report/v2/issue/{id}/")
    suspend fun getIssueV2(
        @Path("id") id: String,
        @Query("source") source: String
    ): IssuesResponse

    @GET("report/duplicate/")
    suspend fun getDuplicateIssues(
        @Query("subjectId") subjectId: Int?,
        @Query("userPlaceId") userPlaceId: Int?
    ): IssuesResponse

    /**
     * The converter serializes the request object into a part named request, and each element of
     * images is appended as its own part. With an empty images list, only the request part is
     * sent.
     */
    @Multipart
    @POST("report/issue/")
    suspend fun createIssue(
        @Part("request") request: IssueRequest,
        @Part images: List<MultipartBody.Part>
    ): IssuesResponse

    @Multipart
    @POST("report/action/{action}/")
    suspend fun performIssueAction(
        @Path("action") action: String,
        @Part("request") request: IssueActionRequest,
        @Part images: List<MultipartBody.Part>
    ): IssuesResponse

    /**
     * Response<Unit> keeps the status code and ignores the body, so subscribe and unsubscribe
     * report failure through the returned response instead of throwing.
     */
    @POST("report/subscription/{id}/{source}/on/")
    suspend fun subscribeToIssue(
        @Path("id") issueId: String,
        @Path("source") source: String
    ): Response<Unit>

    @POST("report/subscription/{id}/{source}/off/")
    suspend fun unsubscribeFromIssue(
        @Path("id") issueId: String,
        @Path("source") source: String
    ): Response<Unit>

    @GET("report/classifier/object/")
    suspend fun getObjects(
        @Query("userPlaceId") userPlaceId: Int?
    ): ObjectsResponse

    @GET("report/classifier/category/")
    suspend fun getCategories(
        @Query("objectId") objectId: Int,
        @Query("userPlaceId") userPlaceId: Int?
    ): CategoryResponse

    @GET("report/classifier/subject/")
    suspend fun getSubjects(
        @Query("objectId") objectId: Int?,
        @Query("categoryId") categoryId: Int?,
        @Query("userPlaceId") userPlaceId: Int?
    ): SubjectsResponse

    @GET("report/form/{subjectId}/")
    suspend fun getForm(
        @Path("subjectId") subjectId: Int,
        @Query("userPlaceId") userPlaceId: Int?
    ): FormResponse

    /**
     * The server returns no parsed body here, so the answer is carried by the status code alone.
     */
    @GET("report/check/sendIssue/")
    suspend fun checkSendIssue(
        @Query("userPlaceId") userPlaceId: Int?
    ): Response<Unit>

    @GET("report/phone/phoneOrMessage/")
    suspend fun getPhoneOrMessage(
        @Query("userPlaceId") userPlaceId: Int?
    ): PhoneResponse

}
