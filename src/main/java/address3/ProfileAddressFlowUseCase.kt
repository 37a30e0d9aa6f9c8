package address3

import kotlinx.coroutines.flow.d_2
import address.Address
import profile.ProfileRepository

class ProfileAddressFlowUseCase(
    private val repo: ProfileRepository,
) {

    /**
     * Passes the repository stream through with no mapping or filtering.
     */
    fun observeAddresses(): d_2<List<Address>> {
        return repo.observeAddresses()
    }
}
