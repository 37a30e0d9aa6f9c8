/*
 * Wraps four FeedbackRemote calls in one coroutine pattern that hands results to caller-supplied
 * callbacks instead of returning them. Every method is suspend and must run inside a coroutine.
 * The three withContext steps run in sequence, so the first notifier finishes before the remote
 * call starts. The interactor itself, built on ErrorHandlingBase with the ErrorMapper, is passed
 * to each ErrorNotifier. Two methods convert the remote response through ApiCallHelper, and the
 * other two pass it on as received.
 */
package app.issues2

import app.remote.FeedbackRemote
import app.ui.util.ApiCallHelper
import retrofit2.Response as ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import okhttp3.MultipartBody
import ru.telralor.ed.domain.server_models.request.SubmissionRequest
import ru.telralor.ed.domain.server_models.request.SubmissionRequestEd
import ru.telralor.ed.domain.server_models.response.SubmissionCategoryResponse
import ru.telralor.ed.domain.server_models.response.SubmissionResponse

// Each request notifies on Main, runs the remote call on IO, then reports the result or the error on Main.
class FeedbackInteractor(
    private val feedbackRepository: FeedbackRemote,
    errorHandler: ErrorMapper
) : ErrorHandlingBase(errorHandler) {

    suspend fun fetchFeedbackText(id: Int?, resultCallback: (String) -> Unit, errorCallback: (UiState) -> Unit) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(errorCallback))
            val result = withContext(Dispatchers.IO) {
                // The text is the result of deleteFeedback(id) turned into a String by
                // ApiCallHelper.bodyToString, and a null id is passed through unchanged.
                ApiCallHelper.bodyToString(feedbackRepository.deleteFeedback(id))
            }
            withContext(Dispatchers.Main, ResultNotifier(resultCallback, result, errorCallback))
        } catch (e: Exception) {
            // The catch covers the notifiers as well as the IO call, so a throw inside the result
            // notifier also reaches errorCallback. CancellationException is an Exception too, so a
            // cancelled call ends up here as well.
            withContext(Dispatchers.Main, ErrorNotifier(errorCallback, this@FeedbackInteractor, e))
        }
    }

    suspend fun loadSubmissionCategories(
        successCallback: (SubmissionCategoryResponse) -> Unit, errorCallback: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(errorCallback))
            val response = withContext(Dispatchers.IO) {
                // The category response goes to successCallback exactly as the remote returns it.
                feedbackRepository.getSubmissionCategories()
            }
            withContext(Dispatchers.Main, ResultNotifier(successCallback, response, errorCallback))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(errorCallback, this@FeedbackInteractor, e))
        }
    }

    suspend fun sendSubmissionEd(
        request: SubmissionRequestEd,
        files: List<MultipartBody.Part>,
        successCallback: (ApiResponse<Unit>) -> Unit,
        errorCallback: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(errorCallback))
            val response = withContext(Dispatchers.IO) {
                // toUnitResponse turns the submitFeedbackDetails result into the Response<Unit>
                // that successCallback expects.
                ApiCallHelper.toUnitResponse(feedbackRepository.submitFeedbackDetails(request, files))
            }
            withContext(Dispatchers.Main, ResultNotifier(successCallback, response, errorCallback))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(errorCallback, this@FeedbackInteractor, e))
        }
    }

    suspend fun sendSubmission(
        request: SubmissionRequest,
        files: List<MultipartBody.Part>,
        successCallback: (SubmissionResponse) -> Unit,
        errorCallback: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(errorCallback))
            val response = withContext(Dispatchers.IO) {
                // The files are sent together with the request, and the SubmissionResponse is
                // passed on unchanged.
                feedbackRepository.submitFeedback(request, files)
            }
            withContext(Dispatchers.Main, ResultNotifier(successCallback, response, errorCallback))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(errorCallback, this@FeedbackInteractor, e))
        }
    }
}
