/*
 * Runs announcement operations from AnnouncementRepository off the main thread and reports their
 * outcomes through callbacks supplied by the caller. Every public method follows the same three
 * steps: a SuccessNotifier built from notifyError runs on Dispatchers.Main, the repository call
 * runs on Dispatchers.IO, and a ResultNotifier holding the result and both callbacks runs back on
 * Dispatchers.Main. Any Exception thrown in those steps is caught and passed, with this
 * interactor, to an ErrorNotifier on Dispatchers.Main. The methods keep no state of their own
 * beyond the repository and the error mapper given to the base class.
 */
package app.issues2

import announcements.BothAnnouncements
import retrofit2.Response as ApiResult
import app.remote.AnnouncementRepository
import app.ui.util.ApiCallHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import okhttp3.MultipartBody
import ru.telralor.ed.domain.server_models.request.ChangeAnnouncementStatusRequest
import ru.telralor.ed.domain.server_models.request.ComplaintRequest
import ru.telralor.ed.domain.server_models.request.CreateAnnouncementRequest
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.domain.server_models.response.AttachmentResponse
import ru.telralor.ed.domain.server_models.response.PhotoResponse

/**
 * The ErrorMapper is not stored here; it goes to ErrorHandlingBase, and the instance itself is
 * handed to each ErrorNotifier when a call fails.
 */
class AnnouncementsInteractor(private val announcementsRepository: AnnouncementRepository, errorHandler: ErrorMapper) :
    ErrorHandlingBase(errorHandler) {
    /**
     * additionById and request are forwarded unchanged to the repository's createAnnouncement.
     */
    suspend fun createAnnouncement(
        additionById: Int,
        request: CreateAnnouncementRequest,
        notify: (AnnouncementDetailResponse) -> Unit, notifyError: (UiState) -> Unit
    ) {
        try {
            // Runs on the main thread with only the error callback, before the request;
            // withContext suspends until it returns, so the IO call starts only afterwards.
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            // This repository call is the only step on Dispatchers.IO. If it throws, the result
            // step is skipped and control goes to the catch block.
            val result = withContext(Dispatchers.IO) { announcementsRepository.createAnnouncement(additionById, request) }
            withContext(Dispatchers.Main, ResultNotifier(notify, result, notifyError))
        } catch (e: Exception) {
            // Catches an Exception from any of the three steps, including the notifier steps
            // themselves, and reports it on the main thread.
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    suspend fun changeAnnouncementStatus(
        id: Int,
        request: ChangeAnnouncementStatusRequest,
        notify: (Unit) -> Unit, notifyError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) { announcementsRepository.changeAnnouncementStatus(id, request) }
            withContext(Dispatchers.Main, ResultNotifier(notify, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    /**
     * Unlike createAnnouncement, this takes no id and goes through the repository's
     * saveAnnouncement.
     */
    suspend fun submitAnnouncement(
        request: CreateAnnouncementRequest,
        notify: (AnnouncementDetailResponse) -> Unit, notifyError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) { announcementsRepository.saveAnnouncement(request) }
            withContext(Dispatchers.Main, ResultNotifier(notify, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    suspend fun loadAnnouncementUpdates(id: Int, notifyUpdate: (ApiResult<Unit>) -> Unit, notifyError: (UiState) -> Unit) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            // Calls deleteAnnouncement and passes its value through ApiCallHelper.mapResult on IO.
            // Whatever mapResult returns reaches notifyUpdate, whose parameter is a retrofit
            // Response of Unit.
            val result = withContext(Dispatchers.IO) { ApiCallHelper.mapResult(announcementsRepository.deleteAnnouncement(id)) }
            withContext(Dispatchers.Main, ResultNotifier(notifyUpdate, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    suspend fun loadAnnouncementDetail(id: Int, notifyById: (AnnouncementDetailResponse) -> Unit, notifyError: (UiState) -> Unit) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) { announcementsRepository.getAnnouncementDetail(id) }
            withContext(Dispatchers.Main, ResultNotifier(notifyById, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    suspend fun loadAnnouncements(
        parameters: Map<String, String>,
        notifyResult: (BothAnnouncements) -> Unit,  notifyError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) {
                    // coroutineScope waits for both async children. If either throws, the other is
                    // cancelled and the exception propagates to the catch block, so the
                    // ResultNotifier step is not reached with only half the data.
                    coroutineScope {
                        // Both repository requests start at once with the same parameters and run
                        // concurrently on the IO dispatcher.
                        val deferredAdded = async {announcementsRepository.getAnnouncements(parameters)}
                        val deferredOwn= async {announcementsRepository.getFilteredAnnouncements(parameters)
                        }
                        // Argument order is positional: the getAnnouncements result goes first and
                        // the getFilteredAnnouncements result second.
                        val result = BothAnnouncements(deferredAdded.await(), deferredOwn.await())
                        result
                    }
            }
            withContext(Dispatchers.Main, ResultNotifier(notifyResult, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    /**
     * Same flow as uploadPhoto, but it calls uploadAttachment and uses a callback typed for
     * AttachmentResponse.
     */
    suspend fun uploadAttachment(
        attach: MultipartBody.Part,
        notifyResult: (AttachmentResponse) -> Unit,  notifyError: (UiState) -> Unit
    ){
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) { announcementsRepository.uploadAttachment(attach) }
            withContext(Dispatchers.Main, ResultNotifier(notifyResult, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    /**
     * notifyResult accepts Any?, so the callback receives whatever sendComplaint returns without a
     * narrower type.
     */
    suspend fun sendComplaint(
        request: ComplaintRequest,
        notifyResult: (Any?) -> Unit,  notifyError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) { announcementsRepository.sendComplaint(request) }
            withContext(Dispatchers.Main, ResultNotifier(notifyResult, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }

    /**
     * The multipart part is passed as is to the repository's uploadPhoto, and the
     * PhotoResponse-typed callback is wrapped in the ResultNotifier.
     */
    suspend fun uploadPhoto(
        attach: MultipartBody.Part,
        notifyResult: (PhotoResponse) -> Unit, notifyError: (UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(notifyError))
            val result = withContext(Dispatchers.IO) { announcementsRepository.uploadPhoto(attach) }
            withContext(Dispatchers.Main, ResultNotifier(notifyResult, result, notifyError))
        } catch (e: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(notifyError, this@AnnouncementsInteractor, e))
        }
    }
}
