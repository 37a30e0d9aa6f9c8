/*
 * Backs the poll and claim screens. It covers paged listing, fetching by id, filling a poll,
 * checking whether one may be created and creating it, reference texts, form lists, claim file
 * lists, a multipart upload and owner messages. Calls that return a parsed body throw on a non-2xx
 * status. fillPoll and checkPollCreation instead return Response, so their callers read the status
 * code themselves.
 */
package api

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.request.CreateOwnerMessageRequest
import ru.telralor.ed.domain.server_models.request.CreatePollRequest
import ru.telralor.ed.domain.server_models.request.FillPollRequest
import ru.telralor.ed.domain.server_models.response.AdditionalUserInfoResponse
import ru.telralor.ed.domain.server_models.response.AdministrationCredentialsResponse
import ru.telralor.ed.domain.server_models.response.ClaimResponse
import ru.telralor.ed.domain.server_models.response.ClaimsResponse
import ru.telralor.ed.domain.server_models.response.CreateOwnerMessageResponse
import ru.telralor.ed.domain.server_models.response.CreatePollResponse
import ru.telralor.ed.domain.server_models.response.CreationCheckResponse
import ru.telralor.ed.domain.server_models.response.FilePathsResponse
import ru.telralor.ed.domain.server_models.response.FormListResponse
import ru.telralor.ed.domain.server_models.response.OwnerMessageDownloadResponse
import ru.telralor.ed.domain.server_models.response.PollAcceptanceResponse
import ru.telralor.ed.domain.server_models.response.PollResponse
import ru.telralor.ed.domain.server_models.response.PollsResponse
import ru.telralor.ed.domain.server_models.response.ReceiptFormInfoResponse
import ru.telralor.ed.domain.server_models.response.UploadAgFileResponse

interface PollApi {
    /**
     * Retrofit drops any null query argument, so a null unom, page or size is simply absent from
     * the URL.
     */
    @GET("ag/api/v2/poll/list")
    suspend fun getPolls(
        @Query("unom") unom: Int?,
        @Query("filter") filter: String,
        @Query("page") page: Int?,
        @Query("size") size: Int?
    ): PollsResponse

    @GET("ag/api/v2/poll/claim/list")
    suspend fun getClaims(
        @Query("unom") unom: Int?,
        @Query("page") page: Int?,
        @Query("size") size: Int?
    ): ClaimsResponse

    /**
     * Retrofit rejects a null path value with an exception before sending. id must therefore be
     * non-null at call time here and in getClaim, fillPoll and getClaimFiles.
     */
    @GET("ag/api/v2/poll/{id}")
    suspend fun getPoll(
        @Path("id") id: Long?
    ): PollResponse

    @GET("ag/api/v2/poll/claim/{id}")
    suspend fun getClaim(
        @Path("id") id: Long?
    ): ClaimResponse

    /**
     * Response<Unit> keeps the status code and discards any body, so a failed fill shows up in the
     * returned response rather than as a thrown exception.
     */
    @POST("ag/api/v2/poll/{id}/fill")
    suspend fun fillPoll(
        @Path("id") id: Long?,
        @Body request: FillPollRequest
    ): Response<Unit>

    @GET("ag/api/v2/common/consentOfPersonal")
    suspend fun getConsentOfPersonal(): PollAcceptanceResponse

    @GET("ag/api/v2/common/adminInstructions")
    suspend fun getAdministrationCredentials(): AdministrationCredentialsResponse

    /**
     * Returning Response lets the caller read the HTTP code alongside the CreationCheckResponse
     * body. body() is null whenever the status is not 2xx.
     */
    @GET("ag/api/v2/poll/creationCheck")
    suspend fun checkPollCreation(
        @Query("userPlaceId") userPlaceId: Int?,
        @Query("pollType") pollType: String
    ): Response<CreationCheckResponse>

    @GET("ag/api/v2/common/additionalUserInfo")
    suspend fun getAdditionalUserInfo(): AdditionalUserInfoResponse

    @POST("ag/api/v2/poll/")
    suspend fun createPoll(
        @Body request: CreatePollRequest
    ): CreatePollResponse

    @GET("ag/api/v2/info/formList")
    suspend fun getFormList(): FormListResponse

    @GET("ag/api/v2/poll/poll/{id}/downloadMessage/")
    suspend fun getOwnerMessageDownload(
        @Path("id") claimId: Long
    ): OwnerMessageDownloadResponse

    @GET("ag/api/v2/common/receiptFormInfo")
    suspend fun getReceiptFormInfo(): ReceiptFormInfoResponse

    /**
     * The reply is parsed directly as a list of FilePathsResponse, not as a wrapper object.
     */
    @GET("ag/api/v2/poll/claim/{id}/download/")
    suspend fun getClaimFiles(
        @Path("id") id: Long?
    ): List<FilePathsResponse>

    /**
     * Neither part is named in its annotation, so each part's name, filename and content type come
     * entirely from how the caller built that MultipartBody.Part.
     */
    @Multipart
    @POST("ag/api/v2/common/uploadAgFile")
    suspend fun uploadAgFile(
        @Part file: MultipartBody.Part,
        @Part request: MultipartBody.Part
    ): UploadAgFileResponse

    @POST("ag/api/v2/poll/oss/ownerMessage/")
    suspend fun createOwnerMessage(
        @Body request: CreateOwnerMessageRequest
    ): CreateOwnerMessageResponse
}
