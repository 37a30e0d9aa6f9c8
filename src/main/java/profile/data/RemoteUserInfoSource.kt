/*
 * Fetches the profile from ProfileApi and maps the response to UserInfo through ProfileMappers.
 */
package profile.data

import api.ProfileApi
import domain.UserInfo
import domain.ProfileMappers
import repository.UserInfoSource

class RemoteUserInfoSource(
    private val apiProfile: ProfileApi
) : UserInfoSource {
    override suspend fun fetchUserInfo(): UserInfo = ProfileMappers.toUserProfile(apiProfile.getUserInfo())
}
