/*
 * Keeps the push token in settings and mirrors it to the server through the save and delete APIs,
 * but only while the session reports logged in. Saves and deletes run on an IO scope and share one
 * mutex, so they never overlap; replaceToken runs delete then save in one coroutine.
 */
package app.push

import api.DeletePushTokenApi
import api.SavePushTokenApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger

class PushTokenManager(
    private val oauthManager: SessionManager,
    private val savePushToken: SavePushTokenApi,
    private val deletePushToken: DeletePushTokenApi,
    private val settings: ApplicationSettings
) {
    private val mutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.IO)

    private suspend fun deleteToken() {
        mutex.withLock {
            runCatching {
                // The token is read before the field is cleared, so replaceToken removes the old
                // token remotely.
                val token = getStoredToken()
                settings.pushToken = ""

                if (token != null && oauthManager.isLoggedIn()) {
                    deletePushToken.invoke(token = token)
                    AppLogger.d("Push token has been deleted")
                }
            }
        }
    }

    private suspend fun saveToken(token: String) {
        mutex.withLock {
            runCatching {
                // runCatching drops any error, so the local value stays set even if the request
                // fails.
                settings.pushToken = token

                if (oauthManager.isLoggedIn()) {
                    savePushToken.invoke(uuid = token)
                    AppLogger.d("Push token has been saved")
                }
            }
        }
    }

    suspend fun getStoredToken(): String? {
        // A blank setting counts as no token.
        return settings.pushToken.ifBlank { null }
    }

    fun launchDeleteToken() = scope.launch {
        deleteToken()
    }

    fun launchSyncToken() = scope.launch {
        getStoredToken()?.let { saveToken(it) }
    }

    fun replaceToken(token: String) {
        scope.launch {
            deleteToken()
            saveToken(token)
        }
    }
}
