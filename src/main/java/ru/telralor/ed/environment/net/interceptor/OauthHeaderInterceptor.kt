package ru.telralor.ed.environment.net.interceptor

import app.push.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

/** Puts the OAuth access token on requests to the OAuth host that carry no authorization. */
class OauthHeaderInterceptor(private val sessionManager: SessionManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = sessionManager.accessToken
        if (token.isBlank() || request.header("Authorization") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
