package app.ui.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import logging.AppLogger
import retrofit2.HttpException
import retrofit2.Response

/** Helpers for calls whose Retrofit method returns the whole Response. */
object ApiCallHelper {
    /** The response when the server accepted the call; otherwise its HTTP error is thrown. */
    fun <T> checkResponse(response: Response<T>): Response<T> =
        if (response.isSuccessful) response else throw HttpException(response)

    fun <T> mapResult(response: Response<T>): Response<T> = checkResponse(response)

    fun toUnitResponse(response: Response<*>): Response<Unit> =
        checkResponse(response).let { Response.success(Unit, it.raw()) }

    fun bodyToString(response: Response<*>): String = (checkResponse(response).body() as? String).orEmpty()

    /** The block's value, or null when it fails (the failure is logged). */
    suspend fun <T> apiCall(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLogger.logError(e)
        null
    }

    fun <T> apiCallAsync(scope: CoroutineScope, block: suspend () -> T): Deferred<T?> = scope.async { apiCall(block) }
}

fun <T> Response<T>.checkResponse(): Response<T> = ApiCallHelper.checkResponse(this)
