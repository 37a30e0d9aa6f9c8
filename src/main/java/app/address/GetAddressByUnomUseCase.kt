package app.address

import address.Address
import profile.ProfileRepository

/** The user's address in the given building; null when the unom is null or not among them. */
class GetAddressByUnomUseCase(
    private val profileRepository: ProfileRepository
) {
    suspend operator fun invoke(unom: Int?): Address? = unom?.let { profileRepository.getAddress(it) }
}
