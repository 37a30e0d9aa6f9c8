package ru.telralor.ed.environment.net.interceptor

import api.AuthApi2
import app.push.SessionManager
import events.AuthFailedEvent
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.greenrobot.eventbus.EventBus
import ru.telralor.ed.domain.server_models.response.TokenResponse

/**
 * On a 401 from the main API, renews the session token through the OAuth API and repeats the
 * request once. When renewal fails the session ends and an AuthFailedEvent is posted.
 */
class MainTokenAuthenticator(
    private val sessionManager: SessionManager,
    private val authApi: AuthApi2
) : Authenticator {

    @Volatile
    private var tokens: TokenResponse? = null

    override fun authenticate(route: Route?, response: Response): Request? {
        if (!sessionManager.isBearerAuthorized(response) || response.priorResponse() != null) return null
        val sent = response.request().header("Authorization")
        synchronized(this) {
            // Another request may have renewed the session while this one waited.
            if (sessionManager.isLoggedIn() && sent != bearer()) return withSession(response.request())
            return if (refreshTokens() != null) withSession(response.request()) else null
        }
    }

    /** New OAuth tokens and, from them, a new session token; null when either step fails. */
    @Synchronized
    fun refreshTokens(): TokenResponse? = try {
        runBlocking {
            val newTokens = authApi.getToken("Basic " + sessionManager.secret, SessionManager.defaultParams)
            val accessToken = newTokens.accessToken.orEmpty()
            val session = authApi.authMobile(accessToken, newTokens.idToken.orEmpty()).data.token
            sessionManager.accessToken = accessToken
            sessionManager.setSessionTokenAndNotify(session)
            newTokens.also { tokens = it }
        }
    } catch (e: Exception) {
        AppLogger.logError(e)
        tokens = null
        sessionManager.logoutAsync()
        EventBus.getDefault().post(AuthFailedEvent())
        null
    }

    fun clean() {
        tokens = null
    }

    private fun bearer() = "Bearer " + sessionManager.getSessionToken()

    private fun withSession(request: Request) = request.newBuilder().header("Authorization", bearer()).build()
}
