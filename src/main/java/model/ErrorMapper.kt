/*
 * Turns any Throwable from a request into an ApiResult, which BaseActivity.showErrorResult
 * renders. Offline status is checked first, so while the network is unavailable every exception
 * maps to NetworkFailure. HTTP errors are classified by status and body shape. Every case is
 * logged except offline and socket timeouts.
 */
package model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.FileNotFoundException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import logging.AppLogger
import retrofit2.HttpException
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ErrorResponse
import ru.telralor.ed.domain.server_models.response.common.IssueErrorResponse
import unnamed.ApiAddress

typealias ErrorHandler = ErrorMapper

class ErrorMapper(
    private val networkHandler: NetworkChecker,
    private val gson: Gson,
    private val resourceManager: StringResolver
) {

    fun mapError(exception: Throwable): ApiResult {
        return when {
            isOffline -> ApiResult.NetworkFailure
            // An ApiException already carries its result, which is returned as is.
            exception is ApiException -> {
                AppLogger.logError(exception)
                exception.result
            }
            exception is HttpException -> {
                AppLogger.logError(exception)
                try {
                    // The body may be null, in which case every body-based branch is skipped and
                    // only the status code is kept.
                    val errorMessage = exception.response()?.errorBody()?.string()
                    val statusCode = exception.code()
                    val apiResult = when {
                        // A 403 yields the body's "error" text plus " Код 403". It falls back to
                        // the generic server-error string when the body is blank or has no error
                        // text.
                        statusCode == 403 -> {
                            val errorCode = " Код $statusCode"
                            val serverFailure = ApiResult.ServerFailure(resourceManager.getString(R.string.failure_server_error) + errorCode)
                            // prefer the "error" text from the response body when it has one
                            errorMessage?.takeIf { it.isNotBlank() }?.let {
                                val serverMessage = ApiAddress.getString(ApiAddress.parse(it), "error")
                                if (serverMessage.isNotBlank()) {
                                    val errorWithCode = serverMessage + errorCode
                                    ApiResult.ServerFailure(errorWithCode)
                                } else serverFailure
                            } ?: serverFailure
                        }
                        // The check for fieldErrors and globalErrors runs before the "error" key
                        // check, so a body that has both shapes is parsed as validation errors.
                        errorMessage?.contains("\"fieldErrors\":") == true &&
                            errorMessage.contains("\"globalErrors\":") ->
                            ApiResult.ValidationFailure(gson.fromJson<IssueErrorResponse>(errorMessage, object : TypeToken<IssueErrorResponse>() {}.getType()), statusCode)
                        errorMessage?.contains("\"error\":") == true -> {
                            ApiResult.ExceptionFailure(gson.fromJson<ErrorResponse>(errorMessage, object: TypeToken<ErrorResponse>() {}.getType()))
                        }
                        else -> ApiResult.ResourceFailure(statusCode)
                    }
                    // Attaches the request id header, when present, so the error dialog can
                    // display it.
                    apiResult.apply { requestId = exception.response()?.headers()?.get("x-b5-requestorerrorid") }
                } catch (e: Exception) {
                    // Any failure while reading or parsing the body, such as malformed JSON, falls
                    // back to the bare status code.
                    ApiResult.ResourceFailure(exception.code())
                }
            }
            exception is SocketTimeoutException -> ApiResult.NetworkFailure
            exception is CancellationException -> {
                AppLogger.logError(exception)
                ApiResult.CancellationFailure
            }
            exception is KotlinNullPointerException -> {
                AppLogger.logError(exception)
                ApiResult.NullDataFailure
            }
            exception is FileNotFoundException -> {
                AppLogger.logError(exception)
                ApiResult.FileNotFoundFailure
            }
            exception is SSLException -> {
                AppLogger.logError(exception)
                ApiResult.SslFailure
            }
            else -> {
                AppLogger.logError(exception)
                ApiResult.UnknownFailure
            }
        }
    }

    /**
     * Recomputed on every read, so each mapError call sees the current connectivity.
     */
    val isOffline: Boolean
        get() = !networkHandler.isNetworkAvailable()
}
