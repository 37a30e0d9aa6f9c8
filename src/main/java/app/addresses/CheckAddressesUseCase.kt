package app.addresses

import address.AddressErrorRepository
import addresses2.AddressesError

/**
 * Asks the server whether the user's addresses allow the given section; null when the answer
 * carries no data.
 */
interface CheckAddressesUseCase {
    suspend operator fun invoke(category: String): AddressesError?

    suspend fun check(category: String): AddressesError? = invoke(category)

    suspend fun execute(category: String): AddressesError? = invoke(category)
}

class CheckAddressesUseCaseImpl(
    private val addressValidator: AddressErrorRepository
) : CheckAddressesUseCase {
    override suspend fun invoke(category: String): AddressesError? =
        addressValidator.getAddressErrors(category)
}
