package repository

import domain.UserInfo

/** The signed-in user's profile as the server gives it. */
interface UserInfoSource {
    suspend fun fetchUserInfo(): UserInfo
}
