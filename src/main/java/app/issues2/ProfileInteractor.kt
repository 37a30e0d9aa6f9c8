/*
 * Wraps profile operations for callers in callback form. Each suspend method hands a request
 * lambda and the caller's onSuccess and onError callbacks to safeRequest, inherited from
 * ErrorHandlingBase, which is built with errorHandler. Reads of the stored profile go through
 * profileDao, while avatar, notification and name changes go to profileRepository.
 * fetchProfileWithCache and updateProfile join both: they map the server's user info with
 * ProfileMappers.toUserProfile and save it to profileDao before success is reported.
 */
package app.issues2

import app.chat.db.MessageQueueDao
import domain.UserInfo
import domain.ProfileMappers
import model.ErrorMapper
import model.UiState
import okhttp3.MultipartBody.Part as b_2
import app.remote.ProfileRemote
import ru.telralor.ed.domain.server_models.request.ProfileNotificationRequest
import ru.telralor.ed.domain.server_models.response.AvatarUpdateResponse

class ProfileInteractor(
    private val profileRepository: ProfileRemote,
    private val profileDao: MessageQueueDao,
    errorHandler: ErrorMapper
) : ErrorHandlingBase(errorHandler) {

    suspend fun logout(
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) {
        safeRequest(
            request = { profileDao.clearPending() },
            onError = onError,
            onSuccess = onSuccess
        )
    }

    suspend fun fetchProfileWithCache(
        onSuccess: (UserInfo) -> Unit,
        onError: (UiState) -> Unit,
        isUseCache: Boolean = false,
        fetchFromNetwork: Boolean = false
    ) {

        // Picks the data source. With fetchFromNetwork false and an empty store, the server is
        // called once and the mapped result is saved. With a stored profile, no network call
        // happens. In both cases the result is reread from profileDao, so the caller gets what the
        // store holds after the save.
        suspend fun getProfileData(): UserInfo {

            // Loads from the server when forced or when nothing is stored yet
            if (fetchFromNetwork || profileDao.getFirstPending() == null) {
                val profile = ProfileMappers.toUserProfile(
                    profileRepository.getUserInfo()
                )
                profileDao.save(profile)
            }
            return profileDao.getFirstPending()!!
        }

        safeRequest(
            request = { getProfileData() },
            cached = { if (isUseCache) profileDao.getFirstPending() else null },
            onError = onError,
        ) { profile ->
            onSuccess(profile)
        }
    }

    suspend fun getCurrentProfile(): UserInfo? {
        return profileDao.getFirstPending()
    }

    /**
     * Returns the DAO's flow directly, so collectors see whatever profileDao emits. The type
     * allows null values.
     */
    fun observeProfile(): kotlinx.coroutines.flow.Flow<UserInfo?> {
        return profileDao.observePending()
    }

    suspend fun updateProfile(
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) {
        // Unlike fetchProfileWithCache, this always calls the server and saves the mapped profile.
        // Success is signalled with Unit rather than the profile, so callers read the new data
        // through getCurrentProfile or observeProfile.
        safeRequest(
            request = {
                val newProfile = ProfileMappers.toUserProfile(
                    profileRepository.getUserInfo()
                )
                profileDao.save(newProfile)
            },
            onError = onError,
            onSuccess = { onSuccess(Unit) }
        )
    }

    suspend fun uploadProfileImage(
        avatar: b_2,
        onSuccess: (AvatarUpdateResponse) -> Unit,
        onError: (UiState) -> Unit
    ) {
        // The avatar part is passed to the server as is, and the AvatarUpdateResponse goes
        // straight to onSuccess. profileDao is not touched here.
        safeRequest(
            request = { profileRepository.updateAvatar(avatar) },
            onError = onError,
            onSuccess = onSuccess
        )
    }

    suspend fun deleteProfileImage(
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) {
        safeRequest(
            request = { profileRepository.deleteAvatar() },
            onError = onError,
            onSuccess = onSuccess
        )
    }

    suspend fun updateNotificationSettings(
        request: ProfileNotificationRequest,
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) {
        safeRequest(
            request = { profileRepository.updateNotificationSettings(request) },
            onError = onError,
            onSuccess = onSuccess
        )
    }

    suspend fun updatePhone(
        phone: String,
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) {
        safeRequest(
            request = { profileRepository.updateNickName(phone) },
            onError = onError,
            onSuccess = onSuccess
        )
    }
}
