/*
 * Passes the repository's address stream through unchanged, so collectors get each list exactly as
 * the repository emits it.
 */
package address3

import kotlinx.coroutines.flow.Flow
import address.Address
import profile.ProfileRepository

class ProfileAddressFlowUseCase(
    private val repo: ProfileRepository,
) {

    fun observeAddresses(): Flow<List<Address>> {
        return repo.observeAddresses()
    }
}
