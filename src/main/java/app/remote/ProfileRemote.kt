/*
 * Forwards profile, avatar, push-token, notification-setting and mobile login calls to ProfileApi;
 * the deprecation points callers to ProfileRepository instead.
 */
package app.remote

import api.ProfileApi
import okhttp3.MultipartBody
import ru.telralor.ed.domain.server_models.request.ProfileNotificationRequest
import ru.telralor.ed.domain.server_models.request.SavePushTokenRequest

/**
 * Обёртка над ProfileApi.
 */
@Deprecated("Use interface of ProfileRepository")
class ProfileRemote(private val apiProfile: ProfileApi) {
    /**
     * Functions with block bodies, like this one, return Unit and drop the API result, while the
     * expression-bodied ones return it.
     */
    suspend fun deleteAvatar() {
        apiProfile.deleteAvatar()
    }
    suspend fun getUserInfo() = apiProfile.getUserInfo()
    suspend fun loginMobile(request: String, response: String) =
        apiProfile.authMobile(request, response)
    /**
     * Removing and saving a push token take the same SavePushTokenRequest type.
     */
    suspend fun removePushToken(encoding: SavePushTokenRequest) {
        apiProfile.deletePushToken(encoding)
    }
    suspend fun updatePushToken(encoding: SavePushTokenRequest) {
        apiProfile.savePushToken(encoding)
    }
    suspend fun updateAvatar(form: MultipartBody.Part) = apiProfile.updateAvatar(form)
    suspend fun updateNotificationSettings(request: ProfileNotificationRequest) {
        apiProfile.updateNotificationSettings(request)
    }
    suspend fun updateNickName(request: String) {
        apiProfile.updateNickName(request)
    }
}
