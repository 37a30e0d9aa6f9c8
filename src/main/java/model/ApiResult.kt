package model

import android.content.Context
import app.file.LocalFile
import java.io.File
import ru.telralor.ed.domain.server_models.response.ErrorResponse
import ru.telralor.ed.domain.server_models.response.common.IssueErrorResponse

/**
 * The outcome of a request or check that did not simply succeed: the failures ErrorMapper and the
 * validators report, and the few non-failure states screens pass along the same path.
 */
sealed class ApiResult {
    /** The server's id of the failed request (header x-b5-requestorerrorid), when it gave one. */
    var requestId: String? = null

    fun errorId(): String? = requestId

    open fun isError(): Boolean = true

    data class ResourceFailure(val code: Int) : ApiResult()

    /** An HTTP error whose body is an IssueErrorResponse. */
    open class HttpErrorState(val response: IssueErrorResponse, val code: Int?) : ApiResult() {
        val data: IssueErrorResponse get() = response
    }

    /** A body with fieldErrors and globalErrors. */
    class ValidationFailure(response: IssueErrorResponse, code: Int) : HttpErrorState(response, code)

    data class ExceptionFailure(val errorResponse: ErrorResponse) : ApiResult() {
        val exception: ErrorResponse get() = errorResponse
    }

    data class ServerFailure(val message: String) : ApiResult()

    data class TextFailure(val text: String?) : ApiResult()

    /** A failure whose text is a string resource. */
    data class MessageFailure(val messageRes: Int, val code: Int? = null) : ApiResult() {
        fun getMessage(context: Context): String = context.getString(messageRes)
    }

    data class FileSizeFailure(val file: LocalFile, val maxSizeInMb: Int) : ApiResult()

    data class FileAmountFailure(val maxFileAmount: Int) : ApiResult()

    data class ExtensionsFailure(val file: LocalFile, val extensions: List<String>) : ApiResult()

    data class CorruptedImageFailure(val image: File) : ApiResult()

    data class LessThanPrevious(val messageRes: Int) : ApiResult()

    data class Loaded(val data: Any?) : ApiResult() {
        override fun isError() = false
    }

    data class Success(val result: Any?) : ApiResult() {
        override fun isError() = false
    }

    object Error : ApiResult()
    object NetworkFailure : ApiResult()
    object SudirChromeTabFailure : ApiResult()
    object UnknownFailure : ApiResult()
    object FileNotFoundFailure : ApiResult()
    object SslFailure : ApiResult()
    object NullDataFailure : ApiResult()
    object CancellationFailure : ApiResult()
}

/** Thrown where a failure must leave a request; ErrorMapper hands its result on as is. */
class ApiException(val result: ApiResult) : Exception(result.toString())
