/*
 * Forwards feedback calls to FeedbackApi one-to-one, passing ids, request bodies and multipart
 * file parts through unchanged and returning whatever each API call returns.
 */
package app.remote

import api.FeedbackApi
import okhttp3.MultipartBody
import ru.telralor.ed.domain.server_models.request.SubmissionRequest
import ru.telralor.ed.domain.server_models.request.SubmissionRequestEd

/**
 * Обёртка над API отзывов/обратной связи.
 */
class FeedbackRemote(private val apiFeedback: FeedbackApi) {
    /**
     * A null id is handed on to checkCreationPermission as is; nothing is checked here.
     */
    suspend fun deleteFeedback(id: Int?) = apiFeedback.checkCreationPermission(id)
    suspend fun getSubmissionCategories() = apiFeedback.getCategoryList()
    /**
     * SubmissionRequestEd and its files go through submitTechSupport, not submitFeedback.
     */
    suspend fun submitFeedbackDetails(
        part: SubmissionRequestEd,
        files: List<MultipartBody.Part>
    ) = apiFeedback.submitTechSupport(part, files)
    suspend fun submitFeedback(
        parts: SubmissionRequest,
        files: List<MultipartBody.Part>
    ) = apiFeedback.submitFeedback(parts, files)
}
