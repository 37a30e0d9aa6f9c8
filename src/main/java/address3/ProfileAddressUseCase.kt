/*
 * Loads the user info once and maps its addresses to domain Address objects. It returns an empty
 * list when the repository yields no user info.
 */
package address3

import address.toDomain
import domain.ProfileMappers
import address.Address
import profile.ProfileRepository

class ProfileAddressUseCase(
    private val profileRepository: ProfileRepository,
) {

    suspend fun loadAddresses(): List<Address> {
        return profileRepository.getUserInfo()
            ?.let(ProfileMappers::addressesOf)
            ?.map { it.toDomain() }
            .orEmpty()
    }
}
