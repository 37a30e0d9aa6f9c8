package profile

import address.Address
import domain.UserInfo
import kotlinx.coroutines.flow.Flow

/** The signed-in user's stored profile and the addresses in it. */
interface ProfileRepository {

    suspend fun getUserInfo(): UserInfo?

    fun observeAddresses(): Flow<List<Address>>

    suspend fun getAddress(unom: Int): Address?

    suspend fun saveProfile(userInfo: UserInfo)
}

typealias ProfileDataSource = ProfileRepository
