package userinfo

import domain.UserInfo
import profile.ProfileRepository
import repository.UserInfoSource

/**
 * The signed-in user's profile: the stored one, or, when refresh is asked or nothing is stored,
 * the server's, which is then stored.
 */
class GetUserInfoUseCase(
    private val userInfoSource: UserInfoSource,
    private val profileRepository: ProfileRepository
) {
    suspend operator fun invoke(refresh: Boolean = false): UserInfo {
        if (!refresh) {
            profileRepository.getUserInfo()?.let { return it }
        }
        return userInfoSource.fetchUserInfo().also { profileRepository.saveProfile(it) }
    }

    suspend fun execute(refresh: Boolean = false): UserInfo = invoke(refresh)
}
