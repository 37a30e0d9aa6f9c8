/*
 * Retrofit calls for feedback: checking whether a submission may be created, sending a submission
 * or a tech-support request as multipart with images, and listing tech-support categories.
 */
package api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import okhttp3.MultipartBody

import ru.telralor.ed.domain.server_models.request.SubmissionRequest
import ru.telralor.ed.domain.server_models.request.SubmissionRequestEd
import ru.telralor.ed.domain.server_models.response.SubmissionCategoryResponse
import ru.telralor.ed.domain.server_models.response.SubmissionResponse

interface FeedbackApi {
    /**
     * No body is parsed, so the caller reads the outcome from the status code of the returned
     * Response.
     */
    @GET("feedback/api/v1/submission/creationPermissionCheck/")
    suspend fun checkCreationPermission(@Query("userPlaceId") userPlaceId: Int?): Response<Unit>

    /**
     * The converter serializes the request into a part named submissionRequest. Each image part
     * carries its own name, and an empty list adds no image parts.
     */
    @Multipart
    @POST("feedback/api/v1/submission/")
    suspend fun submitFeedback(
        @Part("submissionRequest") request: SubmissionRequest,
        @Part images: List<MultipartBody.Part>
    ): SubmissionResponse

    @GET("feedback/api/v1/techSupportSubmission/categoryList")
    suspend fun getCategoryList(): SubmissionCategoryResponse

    @Multipart
    @POST("feedback/api/v1/techSupportSubmission/")
    suspend fun submitTechSupport(
        @Part("submissionRequest") request: SubmissionRequestEd,
        @Part images: List<MultipartBody.Part>
    ): Response<Unit>
}
