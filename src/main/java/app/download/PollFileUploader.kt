/*
 * Uploads a new poll's local files and writes the server responses into the matching attachment
 * fields of the create-poll request. uploadAttachments handles poll files, then each question's
 * files and, for PollQuestionPageItem questions, each answer's file, reading the request's
 * question and answer lists by the same indexes. Every upload goes through uploadFile, which
 * checks the poll's cache before sending anything. Progress from each upload is passed to the
 * listener from setProgressListener, and UploadingProgress(null, -1L, true) is sent once all
 * uploads finish.
 */
package app.download

import android.content.Context
import app.attachment.PollQuestionPageItem
import app.file.CachedUploadFile
import app.file.LocalFile
import app.file.UploadingProgress
import app.issues2.PollsUseCase
import app.upload2.NewPollDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.ResponseMapper
import model.ApiException
import model.ApiResult.CorruptedImageFailure
import model.ApiResult.HttpErrorState
import model.ErrorMapper
import ru.telralor.ed.domain.server_models.request.CreatePollRequest
import ru.telralor.ed.domain.server_models.response.UploadAgFileResponse
import ru.telralor.ed.environment.enums.AttachFileType

class PollFileUploader(
    private val interactor: PollsUseCase,
    private val context: Context,
    private val errorHandler: ErrorMapper
) : PollUploader {

    /**
     * Read on every progress event and at the end; when null, progress updates are dropped.
     */
    private var callback: ((UploadingProgress) -> Unit)? = null

    override fun setProgressListener(listener: ((UploadingProgress) -> Unit)?) {
        this.callback = listener
    }

    override suspend fun uploadAttachments(poll: NewPollDto, request: CreatePollRequest) {
        withContext(Dispatchers.IO) {
            val pollAttachments = uploadFiles(poll.attachedFiles, AttachFileType.POLL, poll.cachedFiles)
            request.pollFiles = with(ResponseMapper) { pollAttachments.toAttachFileRequests() }

            // Both lists are force-unwrapped, so a null list throws, and the request must have at
            // least as many questions as the poll.
            poll.questions!!.forEachIndexed { index, question ->
                val questionRequest = request.questions!![index]
                val questionAttachments = uploadFiles(question.attachedFiles, AttachFileType.QUESTION, poll.cachedFiles)

                questionRequest.filesAttachment = with(ResponseMapper) { questionAttachments.toAttachFileRequests() }

                // Only PollQuestionPageItem carries answer items; other questions get
                // question-level files only.
                if (question !is PollQuestionPageItem) {
                    return@forEachIndexed
                }

                question.answerItems.forEachIndexed { answerIndex, answerItem ->
                    answerItem.attachedFile?.let {
                        val answerRequest = questionRequest.answers!![answerIndex]
                        val response = uploadFile(it, AttachFileType.ANSWER, poll.cachedFiles)
                        // If the upload returns no data, the answer's fileAttachment is set to
                        // null.
                        answerRequest.fileAttachment = response?.let { with(ResponseMapper) { it.toAttachFileRequest() } }
                    }
                }
            }

            callback?.invoke(UploadingProgress(null, -1L, true))
        }
    }

    private suspend fun uploadFiles(
        files: List<LocalFile>,
        type: AttachFileType,
        cache: HashMap<CachedUploadFile, UploadAgFileResponse.Data>
    ): List<UploadAgFileResponse.Data> {
        val result = ArrayList<UploadAgFileResponse.Data>()
        files.forEach {
            // Uploads that return no data are skipped, so three files can yield fewer than three
            // entries.
            uploadFile(it, type, cache)?.let(result::add)
        }
        return result
    }

    // Reuses an already uploaded file of the same type instead of uploading it again
    private suspend fun uploadFile(
        file: LocalFile,
        type: AttachFileType,
        cache: HashMap<CachedUploadFile, UploadAgFileResponse.Data>
    ): UploadAgFileResponse.Data? {
        // The key includes the type, so one file attached as both POLL and QUESTION is uploaded
        // twice.
        val key = CachedUploadFile(file, type)
        if (cache.containsKey(key)) {
            return cache[key]
        }
        return try {
            interactor.uploadAgFile(context, file, type) { callback?.invoke(it) }.data
                .also {
                    if (it != null) {
                        // Null data is not cached, so a later call for the same key uploads again.
                        cache[key] = it
                    }
                }
        } catch (e: Exception) {
            when (val error = errorHandler.mapError(e)) {
                is HttpErrorState -> {
                    // A 422 response becomes a CorruptedImageFailure naming the local file; every
                    // other error is rethrown unchanged.
                    if (error.code == 422) {
                        throw ApiException(CorruptedImageFailure(java.io.File(file.fullName)))
                    } else {
                        throw e
                    }
                }
                else -> throw e
            }
        }
    }
}
