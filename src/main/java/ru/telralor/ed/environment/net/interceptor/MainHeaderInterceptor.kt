/*
 * Adds a Bearer Authorization header to outgoing OkHttp requests, reading the session manager's
 * token fresh for each request.
 */
package ru.telralor.ed.environment.net.interceptor

import app.push.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

/** Puts the session token on each request to the main API. */
class MainHeaderInterceptor(private val sessionManager: SessionManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = sessionManager.getSessionToken()
        // A blank token, or an Authorization header the caller already set, leaves the request
        // unchanged.
        if (token.isBlank() || request.header("Authorization") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
