package app.network

import app.ui.util.ApiCallHelper
import retrofit2.HttpException
import retrofit2.Response

/** The body of an accepted call; an HTTP error is thrown otherwise. An empty body reads as Unit for Response<Unit>. */
inline fun <reified T> Response<T>.unwrap(): T {
    val response = ApiCallHelper.checkResponse(this)
    return response.body() ?: if (T::class == Unit::class) Unit as T else throw HttpException(response)
}
