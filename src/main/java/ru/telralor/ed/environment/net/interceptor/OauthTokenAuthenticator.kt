package ru.telralor.ed.environment.net.interceptor

import api.AuthApi2
import app.push.SessionManager
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401 from the OAuth host for a request sent with the access token, gets a new access token
 * by the client's credentials and repeats the request once.
 */
class OauthTokenAuthenticator(
    private val sessionManager: SessionManager,
    private val authApi: AuthApi2
) : Authenticator {

    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        if (!sessionManager.isBearerAuthorized(response) || response.priorResponse() != null) return null
        return try {
            val token = runBlocking {
                authApi.getToken("Basic " + sessionManager.secret, SessionManager.defaultParams).accessToken
            } ?: return null
            sessionManager.accessToken = token
            response.request().newBuilder().header("Authorization", "Bearer $token").build()
        } catch (e: Exception) {
            AppLogger.logError(e)
            null
        }
    }
}
