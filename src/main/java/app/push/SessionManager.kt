/*
 * Manages the user's login session. It builds the OAuth authorize URL with a PKCE verifier and
 * also builds the logout URL. Its token, verifier and secret properties pass straight through to
 * ApplicationSettings. On logout it tears down local state. Each buildAuthUrl call stores a fresh
 * verifier and overwrites the previous one, so only the challenge in the most recently built URL
 * matches the stored verifier. Logout runs in order: it clears the stored settings, disconnects
 * the chat service, cleans the token authenticator, clears the pending queue and then removes
 * WebView cookies.
 */
package app.push

import android.net.Uri
import android.webkit.CookieManager
import api.ServerSettings
import app.chat.db.MessageQueueDao
import app.crypto.AesHmacCrypto.hashChallenge
import app.crypto.AesHmacCrypto.randomBase64
import app.download.VersionCheck
import logging.AppLogger
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import repository2.RepositoryHolder
import ru.telralor.ed.environment.enums.isTablet
import ru.telralor.ed.environment.net.interceptor.MainTokenAuthenticator
import ru.telralor.ed.environment.net.socket.ChatService

class SessionManager(
    private val applicationSettings: ApplicationSettings,
    private val profileDao: MessageQueueDao,
) : RepositoryHolder {

    /**
     * setSessionTokenAndNotify invokes these listeners in insertion order with the new token.
     */
    private val logoutListeners = mutableListOf<(sessionToken: String) -> Unit>()

    suspend fun logout() {
        // If any step in this block throws, the error is logged and the method returns before
        // cookies are cleared. Settings are cleared first, so tokens are already blank even when a
        // later step fails.
        try {
            applicationSettings.clearAll()

            repository.get<ChatService>().disconnect()
            repository.get<MainTokenAuthenticator>().clean()

            profileDao.clearPending()
        } catch (e: Exception) {
            AppLogger.logError(e)
            return
        }

        // A failure while clearing cookies is only logged. The API 21+ variant takes a null
        // callback, and older releases use the single-call removeAllCookie.
        try {
            if (VersionCheck.isAtLeastLollipop()) {
                CookieManager.getInstance().removeAllCookies(null)
            } else {
                CookieManager.getInstance().removeAllCookie()
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    fun logoutAsync() {
        // Despite its name, this call blocks the calling thread until logout finishes on the IO
        // dispatcher.
        runBlocking(Dispatchers.IO) { logout() }
    }

    /**
     * Returns the launched Job. The deletion runs on the IO dispatcher, and failures are logged
     * but not rethrown.
     */
    fun clearFirebaseInstance() = GlobalScope.launch(Dispatchers.IO) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
            AppLogger.logInfo("Firebase instance has been cleared")
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    private fun codeChallenge(str: String) = hashChallenge(str)
    private fun generateCodeVerifier() = randomBase64(length = 64)

    // PKCE: the verifier is kept locally, only its S256 challenge goes into the URL.
    fun buildAuthUrl(clientId: String): String {
        val codeVerifier = generateCodeVerifier()
        // The verifier is persisted, encrypted, through ApplicationSettings before the URL is
        // built.
        this.codeVerifier = codeVerifier
        val codeChallenge = codeChallenge(codeVerifier)

        return Uri.parse(ServerSettings.oauthUrl + "sps/oauth/ae?")
            .buildUpon()
            .appendQueryParameter("scope", "openid profile")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("access_type", "online")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("code_challenge_method", "S256")
            .appendQueryParameter("code_challenge", codeChallenge)
            .build()
            .toString()
    }

    fun buildLogoutUrl(): String {
        return Uri.parse(ServerSettings.oauthUrl + "sps/login/logout?")
            .buildUpon()
            .appendQueryParameter(
                "post_logout_redirect_uri",
                "com.example.diary:/oauth2redirect/sudir/logout"
            )
            .toString()
    }

    var accessToken: String
        get() = applicationSettings.accessToken
        set(value) {
            applicationSettings.accessToken = value
        }

    /**
     * Chosen from the device form factor: a tablet gives "android_tab", anything else gives
     * "android_phone".
     */
    val deviceType get() = if (isTablet()) "android_tab" else "android_phone"

    var codeVerifier: String
        get() = applicationSettings.codeVerifier
        set(value) {
            applicationSettings.codeVerifier = value
        }

    var secret: String
        get() = applicationSettings.secret
        set(value) {
            applicationSettings.secret = value
        }

    fun getSessionToken() = applicationSettings.sessionToken

    /**
     * A whitespace-only token counts as logged out, as does the empty value written by clearAll.
     */
    fun isLoggedIn() = getSessionToken().isNotBlank() == true

    /**
     * The token is stored before any listener runs, so listeners that call getSessionToken see the
     * new value.
     */
    fun setSessionTokenAndNotify(sessionToken: String) {
        applicationSettings.sessionToken = sessionToken
        logoutListeners.forEach { listener -> listener(sessionToken) }
    }

    companion object {
        const val REDIRECT_URI = "com.example.diary:/oauth2redirect/sudir/login"

        /**
         * Form parameters for a client-credentials grant with the "profile" scope.
         */
        val defaultParams = mapOf(
            "grant_type" to "client_credentials",
            "scope" to "profile"
        )
    }

    /**
     * Checks the request that produced the response. It is true only when that request's
     * Authorization header starts with "Bearer", and a missing header gives false.
     */
    fun isBearerAuthorized(response: Response) =
        response.request().header("Authorization")?.startsWith("Bearer") == true

}
