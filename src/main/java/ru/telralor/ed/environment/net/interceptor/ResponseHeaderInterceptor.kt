package ru.telralor.ed.environment.net.interceptor

import logging.AppLogger
import okhttp3.Interceptor
import okhttp3.Response

/** Logs the request id the server gives a failed call (the x-b5-requestorerrorid header). */
class ResponseHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.header("x-b5-requestorerrorid")?.let {
            AppLogger.logInfo("${response.request().url()} ${response.code()} request id $it")
        }
        return response
    }
}
