/*
 * Reads and saves the user profile through a local DAO and exposes its addresses as domain Address
 * objects, either as a one-shot lookup or as a Flow that drops null emissions.
 */
package profile.data

import address.toDomain
import app.chat.db.MessageQueueDao
import domain.UserInfo
import domain.addressList
import domain.addresses
import address.Address
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import profile.ProfileRepository

class LocalProfileRepository(
    private val profileDao: MessageQueueDao
) : ProfileRepository {

    override suspend fun getUserInfo(): UserInfo? = profileDao.getFirstPending()

    override fun observeAddresses(): Flow<List<Address>> {
        return profileDao.observePending().filterNotNull()
            .map { profile ->
                profile.addresses().map { it.toDomain() }
            }
    }

    /**
     * Matches by unom in the first pending profile's address list, and yields null when there is
     * no profile or no match.
     */
    override suspend fun getAddress(unom: Int): Address? {
        return profileDao.getFirstPending()
            ?.addressList
            ?.find { it.unom == unom }
            ?.toDomain()
    }

    override suspend fun saveProfile(userInfo: UserInfo) {
        profileDao.save(userInfo)
    }
}
