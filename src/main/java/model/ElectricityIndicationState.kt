package model

import android.content.Context
import androidx.annotation.StringRes
import ru.telralor.ed.domain.server_models.response.ErrorResponse
import ru.telralor.ed.domain.server_models.response.common.IssueErrorResponse
import java.io.File

/**
 * The one failure/result type: ErrorMapper produces it, UiState.Error carries it, the screens show it.
 * requestId is the server's error id header, when the response had one.
 */
sealed class ElectricityIndicationState {

    var requestId: String? = null

    fun errorId(): String? = requestId

    fun isError(): Boolean = this !is Success && this !is Loaded && this !is CancellationFailure

    /** A failure with an HTTP status code and no parsed body. */
    open class MessageFailure(val code: Int) : ElectricityIndicationState() {
        fun getMessage(context: Context): String = "${context.getString(android.R.string.dialog_alert_title)} $code"
        fun toMessage(context: Context): String = getMessage(context)
    }

    class ResourceFailure(code: Int) : MessageFailure(code)

    /** A body with fieldErrors and globalErrors. */
    data class HttpErrorState(val response: IssueErrorResponse, val code: Int?) : ElectricityIndicationState() {
        val data: IssueErrorResponse get() = response
        val errorResponse: IssueErrorResponse get() = response
    }

    data class ExceptionFailure(val errorResponse: ErrorResponse) : ElectricityIndicationState() {
        val exception: ErrorResponse get() = errorResponse
    }

    data class ServerFailure(val message: String) : ElectricityIndicationState()
    data class TextFailure(val text: String?) : ElectricityIndicationState()
    data class Error(val message: String?) : ElectricityIndicationState()
    data class LessThanPrevious(@StringRes val messageRes: Int) : ElectricityIndicationState()
    data class FileSizeFailure(val file: File, val maxSizeInMb: Int) : ElectricityIndicationState()
    data class FileAmountFailure(val maxFileAmount: Int) : ElectricityIndicationState()
    data class CorruptedImageFailure(val image: File) : ElectricityIndicationState()
    data class ExtensionsFailure(val file: File, val extensions: List<String>) : ElectricityIndicationState()
    data class Success(val result: Any?) : ElectricityIndicationState()
    data class Loaded(val data: Any?) : ElectricityIndicationState()

    object NetworkFailure : ElectricityIndicationState()
    object SudirChromeTabFailure : ElectricityIndicationState()
    object UnknownFailure : ElectricityIndicationState()
    object FileNotFoundFailure : ElectricityIndicationState()
    object SslFailure : ElectricityIndicationState()
    object NullDataFailure : ElectricityIndicationState()
    object CancellationFailure : ElectricityIndicationState()
}

typealias ViewError = ElectricityIndicationState
